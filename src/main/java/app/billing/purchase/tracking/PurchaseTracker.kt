/*
 * Sends a purchase_started analytics event carrying the product id; reload only writes a debug log
 * line.
 */
package app.billing.purchase.tracking

import android.util.Log
import lib.analytics.events.EventTracker
import lib.analytics.events.TrackingEvent

object PurchaseTracker {
    @JvmStatic
    fun trackPurchase(productId: String) {
        EventTracker.INSTANCE.track(TrackingEvent.Builder().build("purchase_started", productId))
    }

    @JvmStatic
    fun reload() {
        Log.d("PurchaseTracker", "billing client reloaded for a purchase")
    }
}
