/*
 * Predicate that keeps only Resource values with SUCCESS status, so fetchYearlySkuDetails ignores
 * the loading and error emissions of the SKU query.
 */
package app.billing.purchase;

import com.android.billingclient.api.SkuDetails;

import io.reactivex.functions.Predicate;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SuccessFilter<T> implements Predicate<Resource<List<SkuDetails>>> {

    public static final SuccessFilter INSTANCE = new SuccessFilter();

    @Override
    public boolean test(Resource<List<SkuDetails>> it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        return it.isSuccess();
    }
}
