package com.elvalia.homepagelib.util

import android.util.Log

/** The home page's events, written to the log. */
object Analytics {
    private const val TAG = "HomePageAnalytics"

    fun logPromoClick(appName: String) {
        Log.d(TAG, "promo_click $appName")
    }

    fun logStoryOpen() {
        Log.d(TAG, "story_open")
    }

    fun logButtonClick(button: String) {
        Log.d(TAG, "button_click $button")
    }
}
