package com.elvalia.magiclib.media

import android.content.Context
import android.media.MediaScannerConnection
import java.io.File

/** Adds a saved file to the media store, so the gallery shows it. */
class MediaScanner(context: Context, file: File) {
    init {
        MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), null, null)
    }
}
