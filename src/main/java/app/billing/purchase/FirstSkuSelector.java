package app.billing.purchase;

import com.android.billingclient.api.SkuDetails;

import j.a.b0.f_2;

import java.util.List;

import l.i.p_2;
import l.n.c.h_2;

/**
 * Turns the list into one SkuDetails. fetchYearlySkuDetails queries a single id and saves only a
 * non-null result.
 */
public final class FirstSkuSelector<T, R> implements f_2<List<? extends SkuDetails>, SkuDetails> {
    public static final FirstSkuSelector INSTANCE = new FirstSkuSelector();

    @Override
    public SkuDetails apply(List<? extends SkuDetails> it) {
        h_2.f(it, "it");
        return p_2.o(it);
    }
}
