/*
 * One entry of a category's "translate" list, pairing a title with its code.
 */
package com.elvalia.segmentationuilib.views.background.japper

import com.google.gson.annotations.SerializedName

data class BackgroundCategoryTitle(
    @SerializedName("name")
    val name: String,

    @SerializedName("code")
    val code: String
)
