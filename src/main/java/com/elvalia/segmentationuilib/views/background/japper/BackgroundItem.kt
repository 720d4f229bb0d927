/*
 * Gson model of one selectable background; the companion builds the special entries from their
 * fixed ids, and isEmpty and isRemoval check for them by comparing backgroundId.
 */
package com.elvalia.segmentationuilib.views.background.japper

import android.graphics.Bitmap
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.elvalia.segmentationuilib.views.main.model.Origin

/**
 * A single background option.
 * The ids "-1", "-2" and "-3" mark the empty, removal and custom bitmap entries.
 */
data class BackgroundItem(
    @SerializedName("backgroundId")
    var backgroundId: String? = null,

    @SerializedName("iconPath")
    var iconPath: String? = null,

    @SerializedName("backgroundUrl")
    var backgroundUrl: String? = null,

    @SerializedName("premium")
    var premium: Boolean? = false,

    @Expose
    var origin: Origin = Origin.NONE,

    @Expose
    var isNew: Boolean = false,

    @Expose
    var customBitmap: Bitmap? = null
) {
    companion object {
        fun empty(): BackgroundItem {
            return BackgroundItem("-1")
        }

        fun removal(): BackgroundItem {
            return BackgroundItem("-2")
        }

        /**
         * Only the custom entry carries a bitmap; iconPath and backgroundUrl keep their null
         * defaults.
         */
        fun custom(bitmap: Bitmap?): BackgroundItem {
            return BackgroundItem("-3", customBitmap = bitmap)
        }
    }

    /**
     * True only for the exact string "-1"; a null id gives false.
     */
    val isEmpty: Boolean
        get() = backgroundId == "-1"

    val isRemoval: Boolean
        get() = backgroundId == "-2"

}
