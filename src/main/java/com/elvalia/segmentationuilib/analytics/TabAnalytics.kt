package com.elvalia.segmentationuilib.analytics

import android.content.Context
import com.elvalia.analyticslib.Analytics
import com.elvalia.analyticslib.EventParams

/** Logs which category tab of a segmentation panel the user picked. */
object TabAnalytics {

    @JvmStatic
    fun logTabSelected(context: Context, tabName: String) {
        Analytics.getInstance(context).logEvent("segmentation_tab_selected", EventParams().put("tab", tabName))
    }
}
