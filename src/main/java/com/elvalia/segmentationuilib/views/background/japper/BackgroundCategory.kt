/*
 * Gson model of one background category: its id, optional name and premium flag, its background
 * items, and the translated titles read from the "translate" key.
 */
package com.elvalia.segmentationuilib.views.background.japper

import com.google.gson.annotations.SerializedName

data class BackgroundCategory(
    @SerializedName("id")
    var id: Int,

    @SerializedName("name")
    var name: String? = "",

    @SerializedName("premium")
    var premium: Boolean?,

    @SerializedName("backgrounds")
    var backgrounds: List<BackgroundItem>? = null,

    @SerializedName("translate")
    var backgroundCategoryTitleTranslates: List<BackgroundCategoryTitle>? = null
)
