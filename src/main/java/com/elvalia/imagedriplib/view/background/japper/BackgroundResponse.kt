/*
 * Root of the background JSON, holding a version number and the category list.
 */
package com.elvalia.imagedriplib.view.background.japper

import com.google.gson.annotations.SerializedName

data class BackgroundResponse(
    @SerializedName("version") val version: Int = 0,
    @SerializedName("categories") var categories: List<BackgroundCategory>? = null
)
