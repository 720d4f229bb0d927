/*
 * Sink for non-fatal throwables; the default implementation logs each one at error level under one
 * fixed tag.
 */
package net.elvalia.stickerkeyboardlib.util.error

import android.util.Log

interface ErrorReporter {
    fun report(throwable: Throwable)
}

/** Writes non-fatal errors to the log. */
class DefaultErrorReporter : ErrorReporter {
    override fun report(throwable: Throwable) {
        Log.e("StickerKeyboard", "non-fatal error", throwable)
    }
}
