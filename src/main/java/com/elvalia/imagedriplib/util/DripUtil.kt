package com.elvalia.imagedriplib.util

import com.elvalia.deeplinklib.model.drip.DeepLinkDripType
import com.elvalia.imagedriplib.DripSegmentationType

object SegmentationTypeMapper {
    fun fromTab(tab: DeepLinkDripType?): DripSegmentationType =
        if (tab == DeepLinkDripType.BACKGROUND) DripSegmentationType.BACKGROUND else DripSegmentationType.OVERLAY
}

/** The size, in pixels, a sticker gets on the photo. */
object StickerSizeProvider {
    fun getStickerSize() = 200
}
