/*
 * Gson model of one selectable shape: its id, icon, premium flag, layers, colouring and scale
 * type, plus hueDegree, origin and isNew, which carry @Expose instead of serialized names.
 * Emptiness hangs on shapeId alone, and empty() builds an all-default instance as the standard
 * blank value.
 */
package com.elvalia.segmentationuilib.views.spiral.japper

import com.elvalia.segmentationuilib.views.main.model.Origin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Shape(

    @SerializedName("shapeId")
    var shapeId: String? = null,

    @SerializedName("iconPath")
    var iconPath: String? = null,

    @SerializedName("premium")
    var premium: Boolean? = false,

    @SerializedName("layers")
    var layers: List<Layer>? = null,

    @SerializedName("defaultColor")
    var defaultColor: String? = null,

    @SerializedName("colored")
    var colored: Boolean = false,

    @SerializedName("scaleType")
    var scaleType: ShapeScaleType = ShapeScaleType.NORMAL,

    @Expose
    var hueDegree: Int = 0,

    @Expose
    var origin: Origin = Origin.NONE,

    @Expose
    var isNew: Boolean = false

) {

    //region EMPTY OPERATORS

    /**
     * returns true if shape is empty
     */
    val isEmpty: Boolean
        get() {
            // Only shapeId is checked, so a shape with layers or an icon but no id still counts as
            // empty.
            return shapeId == null
        }

    /**
     * returns shape with empty state
     */
    companion object {
        fun empty(): Shape {
            // Every default leaves shapeId null, so the result always reports isEmpty as true.
            return Shape()
        }
    }

    //endregion
}
