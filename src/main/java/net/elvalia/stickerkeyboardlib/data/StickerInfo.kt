package net.elvalia.stickerkeyboardlib.data

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.FileInputStream

/** One sticker image: a file in the app's storage, or a file in the app's assets. */
data class StickerInfo(
    val collectionId: Int,
    val stickerId: Int,
    val path: String,
    val isAsset: Boolean
) {
    fun loadBitmap(context: Context): Bitmap? =
        (if (isAsset) context.assets.open(path) else FileInputStream(path)).use { BitmapFactory.decodeStream(it) }
}
