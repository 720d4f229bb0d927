/*
 * Decides from a timestamp kept in private shared preferences whether enough milliseconds have
 * passed since the last recorded check, and records new checks.
 */
package com.elvalia.reviewlib

import android.content.Context
import android.content.SharedPreferences
import app.lib.review.ReviewRequestData

/**
 * Keep track of review times
 */
class TimeManager(context: Context) {

    private val sharedPreferences: SharedPreferences by lazy {
        context.getSharedPreferences(
            "REVIEW_LIB_SHARED",
            Context.MODE_PRIVATE
        )
    }

    /**
     * One editor is reused for every save, and apply writes asynchronously.
     */
    private val editor: SharedPreferences.Editor by lazy {
        sharedPreferences.edit()
    }

    fun shouldRequestReview(reviewRequestData: ReviewRequestData): Boolean {
        val timeStampLastChecked = sharedPreferences.getLong("last_time_checked", 0L)

        // With no stored time and isInitialCheck set, the first call only starts the clock and
        // returns false. Without isInitialCheck the target is just the interval, so the check
        // passes.
        if (timeStampLastChecked == 0L && reviewRequestData.isInitialCheck) {
            saveLastChecked()
            return false
        }

        val currentTimeStamp = System.currentTimeMillis()
        val targetTimeStamp = timeStampLastChecked + reviewRequestData.interval

        // The comparison is strict: last 1000 and interval 500 give true at 1501 but false at
        // 1500.
        return if (currentTimeStamp > targetTimeStamp) {
            true
        } else {
            false
        }
    }

    fun saveLastChecked() {
        editor.putLong("last_time_checked", System.currentTimeMillis())
        editor.apply()
    }
}
