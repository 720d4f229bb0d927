/*
 * Draws a photo and an effect bitmap stretched over the same rectangle, the effect through a paint
 * whose alpha the opacity slider sets. On screen the rectangle is the photo fitted and centred in
 * the view; getResultBitmap reuses the same drawing at the photo's own size, so the result does
 * not depend on the view's size. Each setter invalidates, so the next frame shows the change.
 */
package com.elvalia.magiclib.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

/**
 * The photo with the style's result drawn over it at the chosen opacity.
 */
class MagicView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var selectedBitmap: Bitmap? = null
    private var effectBitmap: Bitmap? = null
    private val effectPaint = Paint(Paint.FILTER_BITMAP_FLAG)

    fun setSelectedBitmap(bitmap: Bitmap?) {
        selectedBitmap = bitmap
        invalidate()
    }

    fun setEffectBitmap(bitmap: Bitmap?) {
        effectBitmap = bitmap
        invalidate()
    }

    /** progress 0..100 of the opacity slider. */
    fun setEffectAlpha(progress: Int) {
        // Integer maths truncates: 50 gives 127 and 100 gives 255.
        effectPaint.alpha = progress * 255 / 100
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val photo = selectedBitmap ?: return
        // The smaller ratio keeps the whole photo inside the view, e.g. a 2000 x 1000 photo in a
        // 1000 x 800 view scales by 0.5 to 1000 x 500 and is drawn from y 150 to 650.
        val scale = min(width.toFloat() / photo.width, height.toFloat() / photo.height)
        val w = photo.width * scale
        val h = photo.height * scale
        val rect = RectF((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2)
        drawLayers(canvas, rect)
    }

    /** The photo and the effect at the photo's size. */
    fun getResultBitmap(): Bitmap {
        // With no photo the effect's size is used, and with neither a blank 1 x 1 bitmap.
        val photo = selectedBitmap ?: effectBitmap ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        val result = Bitmap.createBitmap(photo.width, photo.height, Bitmap.Config.ARGB_8888)
        drawLayers(Canvas(result), RectF(0f, 0f, photo.width.toFloat(), photo.height.toFloat()))
        return result
    }

    private fun drawLayers(canvas: Canvas, rect: RectF) {
        selectedBitmap?.let { canvas.drawBitmap(it, null, rect, null) }
        // The effect is stretched over the photo's rectangle whatever its own size or aspect, and
        // the photo is drawn without a paint, so at full opacity.
        effectBitmap?.let { canvas.drawBitmap(it, Rect(0, 0, it.width, it.height), rect, effectPaint) }
    }
}
