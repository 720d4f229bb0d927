/*
 * Calls PurchaseTracker.reload once the in-app billing client reload inside purchase completes.
 */
package app.billing.purchase;

import app.billing.purchase.tracking.PurchaseTracker;

public final class InAppReloadAction implements io.reactivex.functions.Action {

    public static final InAppReloadAction INSTANCE = new InAppReloadAction();

    @Override
    public final void run() {
        ((PurchaseTracker)null).INSTANCE.reload();
    }
}
