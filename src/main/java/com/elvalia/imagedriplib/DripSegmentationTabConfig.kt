package com.elvalia.imagedriplib

import com.elvalia.deeplinklib.model.drip.DeepLinkDripType
import java.io.Serializable

/** Which tabs the drip editor shows, in order. */
data class DripSegmentationTabConfig(val tabs: List<DeepLinkDripType>) : Serializable {

    companion object {
        @JvmStatic
        fun createDefault(): DripSegmentationTabConfig = DripSegmentationTabConfig(DeepLinkDripType.values().toList())
    }
}
