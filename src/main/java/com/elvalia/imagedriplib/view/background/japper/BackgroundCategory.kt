/*
 * Gson model of one background category. Its "translate" JSON key fills the list of category
 * titles.
 */
package com.elvalia.imagedriplib.view.background.japper

import com.google.gson.annotations.SerializedName

data class BackgroundCategory(
    @SerializedName("id") var id: Int,
    @SerializedName("name") var name: String? = "",
    @SerializedName("premium") var premium: Boolean? = false,
    @SerializedName("backgrounds") var backgrounds: List<BackgroundItem>? = null,
    @SerializedName("translate") var backgroundCategoryTitleTranslates: List<BackgroundCategoryTitle>? = null
)
