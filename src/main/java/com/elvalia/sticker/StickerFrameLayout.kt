package com.elvalia.sticker

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The layer over the photo that holds its StickerViews. */
class StickerFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** Adds the sticker in the middle of the layer. */
    fun addSticker(stickerView: StickerView) {
        val bitmap = stickerView.stickerBitmap
        if (bitmap != null) {
            stickerView.data.canvasMatrix.setTranslate((width - bitmap.width) / 2f, (height - bitmap.height) / 2f)
        }
        stickerView.setOnLongClickListener {
            removeSticker(stickerView)
            true
        }
        addView(stickerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun removeSticker(stickerView: StickerView) {
        removeView(stickerView)
    }
}
