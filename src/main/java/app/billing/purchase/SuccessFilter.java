package app.billing.purchase;

import com.android.billingclient.api.SkuDetails;

import j.a.b0.g_2;

import java.util.List;

import l.n.c.h_2;

/**
 * Passes only SUCCESS results; loading and error results are dropped.
 */
public final class SuccessFilter<T> implements g_2<Resource<List<SkuDetails>>> {

    public static final SuccessFilter INSTANCE = new SuccessFilter();

    @Override
    public boolean c(Resource<List<SkuDetails>> it) {
        h_2.f(it, "it");
        return it.isSuccess();
    }
}
