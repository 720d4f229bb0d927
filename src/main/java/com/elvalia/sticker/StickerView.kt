package com.elvalia.sticker

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.view.MotionEvent
import com.elvalia.canvastext.DecorateView

/**
 * A sticker on the photo: its bitmap drawn through data.canvasMatrix over the whole container.
 * Dragging it moves it; a long press removes it from its StickerFrameLayout.
 */
class StickerView(context: Context, val stickerBitmap: Bitmap?) : DecorateView(context) {

    private var lastX = 0f
    private var lastY = 0f

    init {
        isLongClickable = true
    }

    /** The sticker's bounds in the container. */
    fun getStickerBounds(): RectF {
        val bounds = RectF(0f, 0f, (stickerBitmap?.width ?: 0).toFloat(), (stickerBitmap?.height ?: 0).toFloat())
        data.canvasMatrix.mapRect(bounds)
        return bounds
    }

    fun moveBy(dx: Float, dy: Float) {
        data.canvasMatrix.postTranslate(dx, dy)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        stickerBitmap?.let { canvas.drawBitmap(it, data.canvasMatrix, null) }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            // Touches outside the sticker go on to the views under it.
            if (!getStickerBounds().contains(event.x, event.y)) return false
        } else if (event.actionMasked == MotionEvent.ACTION_MOVE) {
            moveBy(event.x - lastX, event.y - lastY)
        }
        lastX = event.x
        lastY = event.y
        super.onTouchEvent(event)
        return true
    }
}
