package com.elvalia.imagesharelib.analytics

/** The share screen's analytics; nothing in the app says what a screen view records, so it records nothing. */
object ShareAnalytics {

    fun trackScreen() {
    }
}
