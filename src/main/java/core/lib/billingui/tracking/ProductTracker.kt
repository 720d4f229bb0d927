/*
 * Sends purchase-screen events to the shared EventTracker: opened, closed, and a buy click whose
 * value is the product id.
 */
package core.lib.billingui.tracking

import lib.analytics.events.EventTracker
import lib.analytics.events.TrackingEvent

object ProductTracker {
    fun trackOpened() = track("purchase_screen", "opened")

    fun trackClosed() = track("purchase_screen", "closed")

    fun trackBuyClicked(productId: String) = track("purchase_buy_clicked", productId)

    private fun track(name: String, value: String) =
        EventTracker.INSTANCE.track(TrackingEvent.Builder().build(name, value))
}
