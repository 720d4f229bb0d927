/*
 * Tab-selection listener that, after the base handling, logs the selected tab's text through
 * TabAnalytics; a null tab or a tab without text is not logged.
 */
package com.elvalia.segmentationuilib.views.spiral.selection

import com.google.android.material.tabs.TabLayout

import com.commonlib.tabs.TabSelectedListener
import com.elvalia.segmentationuilib.analytics.TabAnalytics

class ImageSpiralTabListener : TabSelectedListener() {

    override fun onTabSelected(tab: TabLayout.Tab?) {
        super.onTabSelected(tab)
        tab?.text?.toString()?.also {
            TabAnalytics.logTabSelected(tab.view.context, it)
        }
    }
}
