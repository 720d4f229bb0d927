/*
 * Maps a list of SKU details to its first element, or null for an empty list;
 * fetchYearlySkuDetails uses the shared INSTANCE right after unwrapping the query result.
 */
package app.billing.purchase;

import com.android.billingclient.api.SkuDetails;

import io.reactivex.functions.Function;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class FirstSkuSelector<T, R> implements Function<List<? extends SkuDetails>, SkuDetails> {
    public static final FirstSkuSelector INSTANCE = new FirstSkuSelector();

    @Override
    public SkuDetails apply(List<? extends SkuDetails> it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        return CollectionsKt.firstOrNull(it);
    }
}
