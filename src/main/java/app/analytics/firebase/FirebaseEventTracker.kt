/*
 * Turns each TrackingEvent payload into one Firebase Analytics SELECT_CONTENT event. String values
 * under "event_name" and "item_id" become the content type and content id parameters and are
 * removed from the map, and the rest of the map is handed to EventBundles.addParams to fill the
 * same bundle.
 */
package app.analytics.firebase

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import lib.analytics.events.EventTracker
import lib.analytics.events.TrackingEvent
import app.lib.analytics.util.EventBundles

class FirebaseEventTracker(
        context: Context
) : EventTracker {

    /**
     * Built from the application context, so the tracker holds the app context rather than
     * whichever context was passed in.
     */
    private val firebaseAnalytics = FirebaseAnalytics.getInstance(context.applicationContext)

    override fun track(event: TrackingEvent) {
        val parameterMap = event.payload().map()
        val eventBundle = Bundle()

        val eventName = parameterMap["event_name"]
        // A missing key or a non-string value leaves the entry in the map for addParams.
        if(parameterMap.containsKey("event_name") && eventName is String){
            eventBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, eventName)
            parameterMap.remove("event_name")
        }

        val itemId = parameterMap["item_id"]
        if(parameterMap.containsKey("item_id") && itemId is String){
            eventBundle.putString(FirebaseAnalytics.Param.CONTENT_ID, itemId)
            parameterMap.remove("item_id")
        }

        EventBundles.addParams(parameterMap, eventBundle)

        // The event name is fixed, so every payload is logged as SELECT_CONTENT.
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, eventBundle)
    }

}
