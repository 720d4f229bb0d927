package lib.analytics.events

/**
 * One event: its name under "event_name" and its value under "item_id".
 */
class TrackingEvent private constructor(private val params: Map<String, Any?>) {

    fun payload() = Payload(params)

    class Payload(private val params: Map<String, Any?>) {
        /** A copy, so a tracker may take entries out of it. */
        fun map(): MutableMap<String, Any?> = params.toMutableMap()
    }

    class Builder {
        fun build(eventName: String, itemId: String) =
            TrackingEvent(mapOf("event_name" to eventName, "item_id" to itemId))
    }
}
