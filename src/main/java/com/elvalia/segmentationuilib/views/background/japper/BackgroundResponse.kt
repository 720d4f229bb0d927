/*
 * Top-level JSON payload for backgrounds: a version number and an optional list of categories.
 */
package com.elvalia.segmentationuilib.views.background.japper

import com.google.gson.annotations.SerializedName

data class BackgroundResponse(
    @SerializedName("version")
    val version: Int = 0,

    @SerializedName("categories")
    var categories: List<BackgroundCategory>? = null
)
