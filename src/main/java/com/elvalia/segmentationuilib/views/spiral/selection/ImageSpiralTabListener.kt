package com.elvalia.segmentationuilib.views.spiral.selection

import com.google.android.material.tabs.TabLayout

import modules.common.tabs.TabSelectedListenerAdapter
import modules.segmentation.ui.analytics.EventLogger

class ImageSpiralTabListener : TabSelectedListenerAdapter() {

    override fun b(tab: TabLayout.Tab?) {
        super.b(tab)
        // A tab without text logs no event.
        tab?.text?.toString()?.also {
            EventLogger.logEvent(it)
        }
    }
}
