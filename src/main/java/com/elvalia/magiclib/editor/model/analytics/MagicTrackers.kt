package com.elvalia.magiclib.editor.model.analytics

import android.util.Log

/** Style chosen in the list, written to the log. */
object MagicSelectTracker {
    fun track(styleId: String) {
        Log.d("MagicAnalytics", "magic_select $styleId")
    }
}

/** Save tapped with a style, written to the log. */
object MagicClickTracker {
    fun track(styleId: String) {
        Log.d("MagicAnalytics", "magic_save $styleId")
    }
}
