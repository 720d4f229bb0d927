/*
 * Gson model of one ordered layer of a shape, giving its order and path.
 */
package com.elvalia.segmentationuilib.views.spiral.japper

import com.google.gson.annotations.SerializedName

data class Layer(
    @SerializedName("layerOrder")
    val layerOrder: Int = 0,
    @SerializedName("layerPath")
    val layerPath: String? = null
)
