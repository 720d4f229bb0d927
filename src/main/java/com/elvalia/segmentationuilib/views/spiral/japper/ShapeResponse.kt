/*
 * Top-level Gson payload: a version number, default 0, and an optional category list.
 */
package com.elvalia.segmentationuilib.views.spiral.japper

import com.google.gson.annotations.SerializedName

data class ShapeResponse(

    @SerializedName("version")
    val version: Int = 0,

    @SerializedName("categories")
    var categories: List<Category>? = null

)
