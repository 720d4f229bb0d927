/*
 * Models the drip overlay catalogue read by Gson: a version and a list of categories, each with a
 * name, a premium flag, drips and titles translated per code. Each drip gives its id, its icon
 * drawable name, its image drawable name and a premium flag; the view model treats a null premium
 * as false.
 */
package com.elvalia.imagedriplib.view.drip.japper

import com.google.gson.annotations.SerializedName

/** The drip overlay catalogue, parsed by Gson. */
data class DripResponse(
    @SerializedName("version") val version: Int = 0,
    @SerializedName("categories") var categories: List<DripCategory>? = null
)

data class DripCategory(
    @SerializedName("id") var id: Int,
    @SerializedName("name") var name: String? = "",
    @SerializedName("premium") var premium: Boolean? = false,
    @SerializedName("drips") var drips: List<Drip>? = null,
    @SerializedName("translate") var translate: List<DripCategoryTitle>? = null
)

data class Drip(
    @SerializedName("dripId") var dripId: String? = null,
    @SerializedName("iconPath") var iconPath: String? = null,
    @SerializedName("dripUrl") var dripUrl: String? = null,
    @SerializedName("premium") var premium: Boolean? = false
)

data class DripCategoryTitle(
    @SerializedName("name") val name: String,
    @SerializedName("code") val code: String
)
