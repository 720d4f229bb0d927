/*
 * Reads the screen's width in pixels from the context's display metrics.
 */
package com.elvalia.common.extensions

import android.content.Context

object DisplayUtils {

    fun screenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
