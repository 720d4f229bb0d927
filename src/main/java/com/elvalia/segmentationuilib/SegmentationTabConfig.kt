package com.elvalia.segmentationuilib

import java.io.Serializable

/** Which tabs the segmentation editor shows, in order. */
data class SegmentationTabConfig(val tabs: List<SegmentationType>) : Serializable {

    companion object {
        @JvmStatic
        fun createDefault(): SegmentationTabConfig = SegmentationTabConfig(SegmentationType.values().toList())
    }
}
