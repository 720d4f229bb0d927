package com.elvalia.homepagelib.promo.model

import android.graphics.Bitmap

/**
 * appIconBitmap is a nullable var, so an item can exist before its icon is set; it is fetched from
 * appIconUrl, never read from the list.
 */
data class PromotedAppItem(
    val packageName: String,
    val appName: String,
    val appIconUrl: String,
    @Transient var appIconBitmap: Bitmap?
)
