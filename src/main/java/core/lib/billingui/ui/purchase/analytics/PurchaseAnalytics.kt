/*
 * Reports the subscription screen being opened and being closed to the shared EventTracker; both
 * events carry the launch type's launchType value, so the source of the opening can be told apart.
 */
package core.lib.billingui.ui.purchase.analytics

import com.elvalia.billinguilib.events.SubscriptionLaunchType
import lib.analytics.events.EventTracker
import lib.analytics.events.TrackingEvent

object PurchaseAnalytics {
    fun sendOpened(launchType: SubscriptionLaunchType) =
        EventTracker.INSTANCE.track(TrackingEvent.Builder().build("subscription_opened", launchType.launchType))

    fun sendClosed(launchType: SubscriptionLaunchType) =
        EventTracker.INSTANCE.track(TrackingEvent.Builder().build("subscription_closed", launchType.launchType))
}
