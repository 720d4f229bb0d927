package com.elvalia.imagefilterlib

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Shader
import com.elvalia.filterdatalib.japper.model.FilterEffect

/**
 * The numbers behind each effect, shared by the GPUImage preview and the saver, so both draw the
 * same thing. Values are seek-bar values: 0..100, adjustments neutral at 50.
 */
object FilterEffects {

    /** The adjustments' seek-bar value as -1..1. */
    fun adjustAmount(value: Float): Float = (value - 50f) / 50f

    fun brightness(value: Float): Float = adjustAmount(value) * 0.5f

    fun contrast(value: Float): Float = 1f + adjustAmount(value) * 0.5f

    fun saturation(value: Float): Float = 1f + adjustAmount(value)

    fun exposure(value: Float): Float = adjustAmount(value)

    /** The block size in pixels: 1 (none) to 25. */
    fun pixelSize(value: Float): Float = 1f + value / 100f * 24f

    /** The colour levels: 16 at 0 down to 2 at 100. */
    fun colorLevels(value: Float): Int = (16 - value / 100f * 14f).toInt()

    /** The 4x4 colour matrix mixed with the identity by value / 100, as GPUImageColorMatrixFilter does. */
    fun mixedMatrix(matrix: FloatArray, value: Float): FloatArray {
        val intensity = value / 100f
        return FloatArray(16) { i ->
            val identity = if (i % 5 == 0) 1f else 0f
            identity * (1f - intensity) + matrix[i] * intensity
        }
    }

    /** The overlay as a bitmap; the GPU stretches it over the photo, the saver draws it at full size. */
    fun overlayBitmap(overlay: FilterEffect.Overlay, width: Int, height: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val shader = if (overlay.radial) {
            RadialGradient(width / 2f, height / 2f, maxOf(width, height) * 0.75f, overlay.colors, null, Shader.TileMode.CLAMP)
        } else {
            LinearGradient(0f, 0f, 0f, height.toFloat(), overlay.colors, null, Shader.TileMode.CLAMP)
        }
        Canvas(bitmap).drawPaint(Paint().apply { this.shader = shader })
        return bitmap
    }

    /** The colour effects as one android ColorMatrix (0..255 scale); null for the effects that are not colour transforms. */
    fun colorMatrix(effect: FilterEffect, value: Float): ColorMatrix? = when (effect) {
        is FilterEffect.ColorMatrix -> {
            val m = mixedMatrix(effect.matrix, value)
            ColorMatrix(
                floatArrayOf(
                    m[0], m[1], m[2], m[3], 0f,
                    m[4], m[5], m[6], m[7], 0f,
                    m[8], m[9], m[10], m[11], 0f,
                    m[12], m[13], m[14], m[15], 0f
                )
            )
        }
        FilterEffect.Brightness -> {
            val b = brightness(value) * 255f
            ColorMatrix(floatArrayOf(1f, 0f, 0f, 0f, b, 0f, 1f, 0f, 0f, b, 0f, 0f, 1f, 0f, b, 0f, 0f, 0f, 1f, 0f))
        }
        FilterEffect.Contrast -> {
            val c = contrast(value)
            val o = (0.5f - 0.5f * c) * 255f
            ColorMatrix(floatArrayOf(c, 0f, 0f, 0f, o, 0f, c, 0f, 0f, o, 0f, 0f, c, 0f, o, 0f, 0f, 0f, 1f, 0f))
        }
        FilterEffect.Saturation -> ColorMatrix().apply { setSaturation(saturation(value)) }
        FilterEffect.Exposure -> {
            val e = Math.pow(2.0, exposure(value).toDouble()).toFloat()
            ColorMatrix().apply { setScale(e, e, e, 1f) }
        }
        else -> null
    }
}
