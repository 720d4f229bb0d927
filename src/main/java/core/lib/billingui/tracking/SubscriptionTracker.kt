/*
 * Sends one subscription_purchased event to the shared EventTracker, using the launch type's
 * launchType as the event value.
 */
package core.lib.billingui.tracking

import com.elvalia.billinguilib.events.SubscriptionLaunchType
import lib.analytics.events.EventTracker
import lib.analytics.events.TrackingEvent

object SubscriptionTracker {
    fun trackPurchased(launchType: SubscriptionLaunchType) =
        EventTracker.INSTANCE.track(TrackingEvent.Builder().build("subscription_purchased", launchType.launchType))
}
