/*
 * Gson model of one background. origin and isNew use @Expose with no SerializedName, so their JSON
 * names are the property names.
 */
package com.elvalia.imagedriplib.view.background.japper

import com.elvalia.imagedriplib.view.main.model.Origin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BackgroundItem(
    @SerializedName("backgroundId") var backgroundId: String? = null,
    @SerializedName("iconPath") var iconPath: String? = null,
    @SerializedName("backgroundUrl") var backgroundUrl: String? = null,
    @SerializedName("backgroundColor") var backgroundColor: String? = null,
    @SerializedName("premium") var premium: Boolean? = false,
    @Expose var origin: Origin = Origin.NONE,
    @Expose var isNew: Boolean = false
){
    companion object {
        /**
         * Every property takes its default here, so the result always counts as empty.
         */
        fun empty(): BackgroundItem {
            return BackgroundItem()
        }
    }

    /**
     * Only backgroundId is checked, so an item with a URL but no id is still empty.
     */
    fun isEmpty(): Boolean {
        return this.backgroundId == null
    }
}
