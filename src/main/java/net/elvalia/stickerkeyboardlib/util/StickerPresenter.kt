/*
 * Loads the chosen sticker's bitmap, scales it to a square of the sticker_view_size dimension, and
 * adds it to the given container as a StickerView.
 */
package net.elvalia.stickerkeyboardlib.util

import android.app.Activity
import android.graphics.Bitmap
import com.elvalia.sticker.StickerFrameLayout
import com.elvalia.sticker.StickerView
import net.elvalia.stickerkeyboardlib.R
import net.elvalia.stickerkeyboardlib.StickerKeyboard
import net.elvalia.stickerkeyboardlib.data.StickerInfo

/** Puts a chosen sticker on the photo. */
class StickerPresenter(private val activity: Activity) {

    fun applySticker(stickerInfo: StickerInfo, stickerViewContainer: StickerFrameLayout) {
        // Any exception from loading is reported and the sticker is skipped; a null bitmap also
        // returns, but without a report.
        val bitmap = try {
            stickerInfo.loadBitmap(activity)
        } catch (e: Exception) {
            StickerKeyboard.reportError(e)
            null
        } ?: return
        val size = activity.resources.getDimensionPixelSize(R.dimen.sticker_view_size)
        // Scaled to size by size whatever the source's aspect ratio, so a non-square sticker is
        // stretched.
        stickerViewContainer.addSticker(StickerView(activity, Bitmap.createScaledBitmap(bitmap, size, size, true)))
    }
}
