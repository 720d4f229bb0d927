/*
 * One entry of a category's translate list, pairing a name with a code.
 */
package com.elvalia.imagedriplib.view.background.japper

import com.google.gson.annotations.SerializedName

data class BackgroundCategoryTitle(
    @SerializedName("name") val name: String,
    @SerializedName("code") val code: String
)
