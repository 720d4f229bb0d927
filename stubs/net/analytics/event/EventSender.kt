// Stand-in for the analytics event sender (outside analytics code): it logs each event under tag
// EventSender.
package net.analytics.event

import android.util.Log

class Event(val name: String, val value: String)

object EventSender {
    fun send(event: Event) {
        Log.d("EventSender", event.name + ": " + event.value)
    }
}
