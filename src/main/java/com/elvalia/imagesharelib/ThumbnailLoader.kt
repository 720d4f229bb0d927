package com.elvalia.imagesharelib

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import io.reactivex.Single

/** The decoded image, or null when the file can't be decoded. */
data class ThumbnailResult(val bitmap: Bitmap?)

/** Decodes an image file, halving it while both sides stay at least size pixels. */
class ThumbnailLoader {

    fun load(filePath: String, size: Int): Single<ThumbnailResult> = Single.fromCallable {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, options)
        options.inSampleSize = 1
        while (options.outWidth / (options.inSampleSize * 2) >= size &&
            options.outHeight / (options.inSampleSize * 2) >= size
        ) {
            options.inSampleSize *= 2
        }
        options.inJustDecodeBounds = false
        ThumbnailResult(BitmapFactory.decodeFile(filePath, options))
    }
}
