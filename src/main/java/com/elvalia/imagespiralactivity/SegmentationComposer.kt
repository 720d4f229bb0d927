package com.elvalia.imagespiralactivity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import com.elvalia.segmentationuilib.views.spiral.japper.Shape
import com.elvalia.segmentationuilib.views.spiral.japper.ShapeScaleType

/**
 * What the editor applies to the photo. Background: null keeps the photo's own; blurredBackground, when
 * set, is drawn in place of the background.
 */
data class SegmentationEffects(
    val shape: Shape? = null,
    val shapeLayers: List<Bitmap> = emptyList(),
    val hue: Int = 0,
    val spiralSaturation: Float = 1f,
    val background: Bitmap? = null,
    val backgroundRemoved: Boolean = false,
    val backgroundSaturation: Float = 1f,
    val motionAlpha: Int = 0,
    val motionDensity: Int = 0,
    val blurredBackground: Bitmap? = null
)

/**
 * Composes the edited image, back to front: the background (the photo's own, a new one, or none),
 * blurred and desaturated as set; the spiral shape's layers, tinted; the motion trail of the
 * person; and the person, cut out of the photo by the segmentation mask.
 */
object SegmentationComposer {

    fun compose(source: Bitmap, mask: Bitmap?, effects: SegmentationEffects): Bitmap {
        val width = source.width
        val height = source.height
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val bounds = Rect(0, 0, width, height)

        val background = if (effects.backgroundRemoved) null else effects.background ?: source
        if (background != null) {
            val paint = Paint(Paint.FILTER_BITMAP_FLAG).apply {
                colorFilter = ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(effects.backgroundSaturation) })
            }
            val drawn = effects.blurredBackground ?: background
            canvas.drawBitmap(drawn, centerCrop(drawn, width, height), bounds, paint)
        }

        effects.shape?.let { shape -> drawShape(canvas, shape, effects, width, height) }

        if (mask == null) return result
        val person = cutOut(source, mask)
        if (effects.motionAlpha > 0) {
            val copies = 1 + effects.motionDensity * 4 / 100
            val step = width * 0.04f
            val paint = Paint()
            for (copy in copies downTo 1) {
                paint.alpha = effects.motionAlpha * 255 / 100 * (copies - copy + 1) / (copies + 1)
                canvas.drawBitmap(person, -step * copy, 0f, paint)
            }
        }
        canvas.drawBitmap(person, 0f, 0f, null)
        return result
    }

    /** The shape's colour turned by the hue and scaled by the saturation. */
    fun tint(shape: Shape, hue: Int, saturation: Float): Int {
        val hsv = FloatArray(3)
        Color.colorToHSV(shape.defaultColor?.let { Color.parseColor(it) } ?: Color.WHITE, hsv)
        hsv[0] = (hsv[0] + hue) % 360f
        hsv[1] *= saturation
        return Color.HSVToColor(hsv)
    }

    private fun drawShape(canvas: Canvas, shape: Shape, effects: SegmentationEffects, width: Int, height: Int) {
        val paint = Paint(Paint.FILTER_BITMAP_FLAG).apply {
            colorFilter = PorterDuffColorFilter(tint(shape, effects.hue, effects.spiralSaturation), PorterDuff.Mode.SRC_IN)
        }
        val side = minOf(width, height) * 0.9f
        val target = if (shape.scaleType == ShapeScaleType.FILL) RectF(0f, 0f, width.toFloat(), height.toFloat())
        else RectF((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2)
        effects.shapeLayers.forEach { canvas.drawBitmap(it, null, target, paint) }
    }

    private fun cutOut(source: Bitmap, mask: Bitmap): Bitmap {
        val person = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(person)
        canvas.drawBitmap(mask, 0f, 0f, null)
        canvas.drawBitmap(source, 0f, 0f, Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN) })
        return person
    }

    /** The part of the bitmap that fills width x height when scaled, centred. */
    private fun centerCrop(bitmap: Bitmap, width: Int, height: Int): Rect {
        val scale = maxOf(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
        val cropWidth = (width / scale).toInt()
        val cropHeight = (height / scale).toInt()
        val left = (bitmap.width - cropWidth) / 2
        val top = (bitmap.height - cropHeight) / 2
        return Rect(left, top, left + cropWidth, top + cropHeight)
    }
}
