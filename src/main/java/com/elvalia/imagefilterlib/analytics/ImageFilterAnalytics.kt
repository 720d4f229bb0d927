/*
 * Writes the filter screen's events to the debug log under one tag, each as an event name followed
 * by its text.
 */
package com.elvalia.imagefilterlib.analytics

import android.util.Log

/** The filter screen's events, written to the log. */
object ImageFilterAnalytics {
    private const val TAG = "ImageFilterAnalytics"

    fun onFiltersApplied(names: String) {
        Log.d(TAG, "filters_applied $names")
    }

    fun onViewStateChanged(eventData: String) {
        Log.d(TAG, "filter_selection $eventData")
    }

    fun onFilterIdClicked(name: String) {
        Log.d(TAG, "filter_id_clicked $name")
    }
}
