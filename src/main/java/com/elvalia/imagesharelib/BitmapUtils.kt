/*
 * True only for a non-null bitmap that hasn't been recycled.
 */
package com.elvalia.imagesharelib

import android.graphics.Bitmap

object BitmapUtils {

    fun isValid(bitmap: Bitmap?): Boolean = bitmap != null && !bitmap.isRecycled
}
