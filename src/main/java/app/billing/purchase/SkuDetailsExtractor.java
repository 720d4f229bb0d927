package app.billing.purchase;

import com.android.billingclient.api.SkuDetails;

import j.a.b0.f_2;

import java.util.List;

import l.n.c.h_2;

/**
 * Unwraps the SkuDetails list from a Resource. Status is not rechecked here.
 */
public final class SkuDetailsExtractor<T, R> implements f_2<Resource<List<SkuDetails>>, List<SkuDetails>> {
    public static final  SkuDetailsExtractor INSTANCE = new SkuDetailsExtractor();

    @Override
    public List<SkuDetails> apply(Resource<List<SkuDetails>> it) {
        h_2.f(it, "it");
        return it.getData();
    }
}
