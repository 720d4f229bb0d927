package com.elvalia.imagefilterlib

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

/** The lists of the filter screen. */
enum class FilterTab {
    FILTER,
    GLITCH,
    OVERLAY,
    ADJUST
}

/** Which tabs the screen shows and which one is open first. */
class FilterTabConfig(val selectedTab: FilterTab, val tabs: List<FilterTab>) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(selectedTab.name)
        parcel.writeStringList(tabs.map { it.name })
    }

    override fun describeContents(): Int = 0

    companion object {
        val default = FilterTabConfig(FilterTab.FILTER, FilterTab.values().toList())

        @JvmField
        val CREATOR = object : Parcelable.Creator<FilterTabConfig> {
            override fun createFromParcel(parcel: Parcel) = FilterTabConfig(
                FilterTab.valueOf(parcel.readString()!!),
                parcel.createStringArrayList()!!.map { FilterTab.valueOf(it) }
            )

            override fun newArray(size: Int) = arrayOfNulls<FilterTabConfig>(size)
        }
    }
}

/** Whether the filter screen shows its banner ad. */
class FilterAdsConfig(val isBannerAdEnabled: Boolean = true) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isBannerAdEnabled) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FilterAdsConfig> {
            override fun createFromParcel(parcel: Parcel) = FilterAdsConfig(parcel.readInt() == 1)
            override fun newArray(size: Int) = arrayOfNulls<FilterAdsConfig>(size)
        }
    }
}

/** The items in effect (id to seek-bar value), so a later session can start from them. */
class PresetFilterConfig(val values: Map<String, Float> = emptyMap()) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(values.keys.toList())
        parcel.writeFloatArray(values.values.toFloatArray())
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PresetFilterConfig> {
            override fun createFromParcel(parcel: Parcel): PresetFilterConfig {
                val keys = parcel.createStringArrayList()!!
                val values = parcel.createFloatArray()!!
                return PresetFilterConfig(keys.zip(values.toList()).toMap())
            }

            override fun newArray(size: Int) = arrayOfNulls<PresetFilterConfig>(size)
        }
    }
}

/** What apply hands to the host: the rendered bitmap, the file it was saved to and the items used. */
class ImageFilterResult(
    val bitmap: Bitmap,
    val savedPath: String,
    val presetFilterConfig: PresetFilterConfig
)
