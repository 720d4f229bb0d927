package com.elvalia.reviewlib

/** The unit a review period is counted in, with its length in milliseconds. */
enum class TimeUnit(val millis: Long) {
    DAY(24 * 60 * 60 * 1000L)
}
