/*
 * Gson model of one translated category title paired with its code.
 */
package com.elvalia.segmentationuilib.views.spiral.japper

import com.google.gson.annotations.SerializedName

data class ShapeCategoryTitle(
    @SerializedName("name")
    val name: String,
    @SerializedName("code")
    val code: String
)
