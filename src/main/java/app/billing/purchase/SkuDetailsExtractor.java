/*
 * Unwraps the SKU list carried by a Resource. In fetchYearlySkuDetails it follows SuccessFilter,
 * so it sees only successful results, and FirstSkuSelector then takes the first item.
 */
package app.billing.purchase;

import com.android.billingclient.api.SkuDetails;

import io.reactivex.functions.Function;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SkuDetailsExtractor<T, R> implements Function<Resource<List<SkuDetails>>, List<SkuDetails>> {
    public static final  SkuDetailsExtractor INSTANCE = new SkuDetailsExtractor();

    @Override
    public List<SkuDetails> apply(Resource<List<SkuDetails>> it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        return it.getData();
    }
}
