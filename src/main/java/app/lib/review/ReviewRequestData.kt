package app.lib.review

import com.elvalia.reviewlib.TimeUnit

/**
 * How often the in-app review may be asked for: once per period of the unit. With isInitialCheck
 * the first period is waited out before the first request.
 */
data class ReviewRequestData(
    val timeUnit: TimeUnit,
    val period: Long,
    val isInitialCheck: Boolean
) {
    /** The period in milliseconds. */
    val interval: Long
        get() = timeUnit.millis * period
}
