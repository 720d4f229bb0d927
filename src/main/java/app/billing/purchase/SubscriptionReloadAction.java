/*
 * Calls PurchaseTracker.reload once the subscription billing client reload inside purchase
 * completes; the in-app path has its own matching action.
 */
package app.billing.purchase;

import app.billing.purchase.tracking.PurchaseTracker;

public final class SubscriptionReloadAction implements io.reactivex.functions.Action {
    public final  static SubscriptionReloadAction INSTANCE = new SubscriptionReloadAction();

    @Override
    public final void run() {
        ((PurchaseTracker)null).INSTANCE.reload();
    }
}
