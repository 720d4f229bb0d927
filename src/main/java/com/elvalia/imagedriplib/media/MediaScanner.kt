package com.elvalia.imagedriplib.media

import android.content.Context
import android.media.MediaScannerConnection
import java.io.File

/** Makes a saved file known to the gallery apps. */
class MediaScanner(context: Context, file: File) {
    init {
        MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), null, null)
    }
}
