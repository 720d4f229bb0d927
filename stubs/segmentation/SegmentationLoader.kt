// Stand-in for person segmentation (an on-device model that finds the person in a photo), which can't
// be had here. One plain rule on the pixels: the ground's colour is the mean of the photo's border, and
// every pixel that differs from it by more than THRESHOLD (sum of the RGB differences) is the person.
// The editors reach it as their segmentation loader: setBitmap(photo), then
// getSegmentationObservable() carries the photo with its mask (opaque where the person is).
package segmentation

import android.graphics.Bitmap
import android.graphics.Color
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import kotlin.math.abs

class SegmentationLoader {

    private val subject = BehaviorSubject.create<SegmentationResult>()

    fun getSegmentationObservable(): Observable<SegmentationResult> = subject

    fun setBitmap(bitmap: Bitmap) {
        subject.onNext(SegmentationResult(bitmap, segment(bitmap)))
    }

    companion object {
        const val THRESHOLD = 90

        /** The person mask of the photo: black where the person is, transparent elsewhere. */
        @JvmStatic
        fun segment(bitmap: Bitmap): Bitmap {
            val width = bitmap.width
            val height = bitmap.height
            val pixels = IntArray(width * height)
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
            var red = 0L
            var green = 0L
            var blue = 0L
            var count = 0
            for (y in 0 until height) for (x in 0 until width) {
                if (x == 0 || y == 0 || x == width - 1 || y == height - 1) {
                    val pixel = pixels[y * width + x]
                    red += Color.red(pixel); green += Color.green(pixel); blue += Color.blue(pixel); count++
                }
            }
            val r = (red / count).toInt()
            val g = (green / count).toInt()
            val b = (blue / count).toInt()
            for (i in pixels.indices) {
                val pixel = pixels[i]
                val difference = abs(Color.red(pixel) - r) + abs(Color.green(pixel) - g) + abs(Color.blue(pixel) - b)
                pixels[i] = if (difference > THRESHOLD) Color.BLACK else Color.TRANSPARENT
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
        }
    }
}

/** A photo and its person mask. */
class SegmentationResult(val source: Bitmap, val mask: Bitmap)
