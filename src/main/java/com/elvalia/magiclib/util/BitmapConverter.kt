package com.elvalia.magiclib.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory

class BitmapConverter {
    /** The image in the file, or null for no path or no image. */
    fun decodeFile(path: String?): Bitmap? = path?.let { BitmapFactory.decodeFile(it) }
}
