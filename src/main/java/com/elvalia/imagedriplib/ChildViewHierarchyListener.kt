/*
 * Moves each sticker added to the watched container to a random horizontal offset and 150 px
 * upward by posting a translation onto its canvas matrix, leaving other children where they are.
 */
package com.elvalia.imagedriplib

import android.view.View
import android.view.ViewGroup

import com.elvalia.canvastext.DecorateView
import com.elvalia.imagedriplib.util.StickerSizeProvider
import com.elvalia.sticker.StickerView

import kotlin.math.abs
import kotlin.random.Random

internal class ChildViewHierarchyListener : ViewGroup.OnHierarchyChangeListener {

    override fun onChildViewAdded(parent: View?, child: View?) {
        val decorateView = (child as DecorateView)
        if (child !is StickerView) return

        // Moves a newly added sticker to a random horizontal position and up by 150px
        child.stickerBitmap?.width?.let { imageSize ->
            val stickerSize = StickerSizeProvider.getStickerSize()

            val safeZoneEnd = (imageSize - stickerSize) / 2

            val freeZoneStart = (stickerSize - imageSize) / 2

            // Picks a value between safeZoneEnd and freeZoneStart inclusive: for a 300 px bitmap
            // and a 100 px sticker size, safeZoneEnd is 100 and freeZoneStart is -100, so
            // nextInt(201) gives an offset from 100 to 300.
            val initialRandomX = safeZoneEnd + Random.nextInt(abs(freeZoneStart - safeZoneEnd) + 1)

            val initialX = initialRandomX.toFloat()

            decorateView.data.run {
                decorateView.data.canvasMatrix.postTranslate(
                    initialX, -150f
                )
            }
        }
    }

    override fun onChildViewRemoved(parent: View?, child: View?) {}
}
