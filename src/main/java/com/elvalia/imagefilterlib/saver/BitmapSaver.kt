/*
 * Renders the filter screen's effects onto a full-size copy of the photo and writes images as JPEG
 * files under the external storage directory. Each public entry point wraps the work in a deferred
 * Observable or Single and catches exceptions, so they arrive as a Resource or SaveResult error
 * rather than as onError. render walks the effects in FilterData order, and each step replaces the
 * working bitmap.
 */
package com.elvalia.imagefilterlib.saver

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.os.Environment
import app.billing.purchase.Resource
import com.elvalia.filterdatalib.japper.model.FilterEffect
import com.elvalia.imagefilterlib.FilterData
import com.elvalia.imagefilterlib.FilterEffects
import com.elvalia.imagefilterlib.R
import io.reactivex.Observable
import io.reactivex.Single
import java.io.File
import java.io.FileOutputStream

/** The rendered bitmap and the file it went to. */
class BitmapSaveResult(val bitmap: Bitmap?, val savedPath: String?) {
    companion object {
        fun empty() = BitmapSaveResult(null, null)
    }
}

/**
 * Writes edited images to the app's folder on the storage, as JPEG named by the time. The filter
 * screen's effects are drawn at full size first, with the same numbers GPUImage gets for the preview
 * (GPUImage's own off-screen render needs an EGL display).
 */
class BitmapSaver(private val context: Context) {

    fun saveBitmap(bitmap: Bitmap?, filterData: FilterData): Observable<Resource<BitmapSaveResult>> =
        Observable.fromCallable {
            try {
                // A null bitmap throws here and is caught below, so it comes back as an error
                // Resource with empty fields.
                requireNotNull(bitmap) { "There is no bitmap to save" }
                val rendered = render(bitmap, filterData)
                Resource.success(BitmapSaveResult(rendered, writeJpeg(rendered)))
            } catch (e: Exception) {
                Resource.error(BitmapSaveResult(null, null), e)
            }
        }

    /** Writes the bitmap as it is (the drip editor's composed image). */
    fun saveBitmap(bitmap: Bitmap): Observable<Resource<BitmapSaveResult>> =
        Observable.fromCallable {
            try {
                Resource.success(BitmapSaveResult(bitmap, writeJpeg(bitmap)))
            } catch (e: Exception) {
                Resource.error(BitmapSaveResult.empty(), e)
            }
        }

    fun save(bitmap: Bitmap): Single<SaveResult> =
        Single.fromCallable {
            try {
                SaveResult.Success(writeJpeg(bitmap))
            } catch (e: Exception) {
                SaveResult.Error(e)
            }
        }

    private fun render(source: Bitmap, filterData: FilterData): Bitmap {
        // Working on a mutable copy leaves the caller's bitmap untouched and lets posterize write
        // pixels in place.
        var bitmap = source.copy(Bitmap.Config.ARGB_8888, true)
        for (applied in filterData.effects) {
            val effect = applied.effect
            val matrix = FilterEffects.colorMatrix(effect, applied.value)
            // colorMatrix is tried first and covers the colour-matrix effect and the four
            // adjustments. It yields null for overlay, pixelate and posterize, which reach their
            // own branches; any other effect leaves the bitmap as it is.
            bitmap = when {
                matrix != null -> draw(bitmap) { canvas, original ->
                    canvas.drawBitmap(original, 0f, 0f, Paint().apply { colorFilter = ColorMatrixColorFilter(matrix) })
                }
                effect is FilterEffect.Overlay -> draw(bitmap) { canvas, original ->
                    canvas.drawBitmap(original, 0f, 0f, null)
                    val overlay = FilterEffects.overlayBitmap(effect, original.width, original.height)
                    // An overlay value of 40 gives alpha 40 / 100 * 255 = 102, drawn over the
                    // unchanged photo at full size.
                    canvas.drawBitmap(overlay, 0f, 0f, Paint().apply { alpha = (applied.value / 100f * 255).toInt() })
                }
                effect == FilterEffect.Pixelate -> pixelate(bitmap, FilterEffects.pixelSize(applied.value))
                effect == FilterEffect.Posterize -> posterize(bitmap, FilterEffects.colorLevels(applied.value))
                else -> bitmap
            }
        }
        return bitmap
    }

    private fun draw(original: Bitmap, block: (Canvas, Bitmap) -> Unit): Bitmap {
        val result = Bitmap.createBitmap(original.width, original.height, Bitmap.Config.ARGB_8888)
        block(Canvas(result), original)
        return result
    }

    private fun pixelate(bitmap: Bitmap, pixel: Float): Bitmap {
        // This scales down, then back up without filtering. A 1000-pixel-wide image at value 50
        // gets pixel 13, so it shrinks to 76 pixels and is stretched back, giving square blocks;
        // maxOf keeps each side at least 1.
        val small = Bitmap.createScaledBitmap(
            bitmap,
            maxOf(1, (bitmap.width / pixel).toInt()),
            maxOf(1, (bitmap.height / pixel).toInt()),
            false
        )
        return Bitmap.createScaledBitmap(small, bitmap.width, bitmap.height, false)
    }

    private fun posterize(bitmap: Bitmap, levels: Int): Bitmap {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // Rounds each channel to the nearest of levels steps: with 9 levels, 100 becomes
        // floor(3.53 + 0.5) = 4, then 4 / 9 * 255 = 113. Alpha is kept as it is.
        fun level(channel: Int) = (Math.floor(channel / 255.0 * levels + 0.5) / levels * 255).toInt().coerceIn(0, 255)
        for (i in pixels.indices) {
            val p = pixels[i]
            pixels[i] = (p and 0xFF000000.toInt()) or (level(p shr 16 and 0xFF) shl 16) or
                    (level(p shr 8 and 0xFF) shl 8) or level(p and 0xFF)
        }
        bitmap.setPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return bitmap
    }

    private fun writeJpeg(bitmap: Bitmap): String {
        // The file name is the current time in milliseconds, appended to the storage directory and
        // the directory string resource.
        val path = Environment.getExternalStorageDirectory().toString() +
                context.getString(R.string.directory) + System.currentTimeMillis() + ".jpg"
        val file = File(path)
        file.parentFile?.mkdirs()
        // Quality is 100, and use closes the stream even when compress throws.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        return path
    }
}
