package lib.analytics.events

import android.app.Application
import app.analytics.firebase.FirebaseEventTracker
import net.elvalia.analyticslib.ReporterType

/**
 * A sink for the app's events. INSTANCE is the app-wide one: it forwards each event to the tracker
 * its reporter type names, and drops events until initialize has run.
 */
interface EventTracker {
    fun track(event: TrackingEvent)

    companion object {
        @JvmField val INSTANCE = Reporter()
        @JvmField val instance = INSTANCE
    }

    class Reporter : EventTracker {
        private var tracker: EventTracker? = null

        fun initialize(application: Application, reporterType: ReporterType) {
            tracker = when (reporterType) {
                ReporterType.FIREBASE -> FirebaseEventTracker(application)
            }
        }

        override fun track(event: TrackingEvent) {
            tracker?.track(event)
        }
    }
}
