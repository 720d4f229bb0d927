/*
 * Gson model of one shape category: a required id, a name, a premium flag, its shapes and
 * translated titles read from the "translate" key.
 */
package com.elvalia.segmentationuilib.views.spiral.japper

import com.google.gson.annotations.SerializedName

data class Category(

    @SerializedName("id")
    var id: Int,

    @SerializedName("name")
    var name: String? = "",

    @SerializedName("premium")
    var premium: Boolean? = false,

    @SerializedName("shapes")
    var shapes: List<Shape>? = null,

    @SerializedName("translate")
    var shapeCategoryTitleTranslates: List<ShapeCategoryTitle>? = null
)
