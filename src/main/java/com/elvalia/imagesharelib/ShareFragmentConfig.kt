package com.elvalia.imagesharelib

import android.os.Parcel
import android.os.Parcelable

/**
 * What a caller opens the share screen with. showAd lets the screen show its native ad; source is a
 * label a caller may pass (nothing in the app sets or reads one).
 */
data class ShareFragmentConfig(
    val source: String? = null,
    val showAd: Boolean = true
) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readInt() != 0)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(source)
        parcel.writeInt(if (showAd) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ShareFragmentConfig> {
        override fun createFromParcel(parcel: Parcel) = ShareFragmentConfig(parcel)

        override fun newArray(size: Int) = arrayOfNulls<ShareFragmentConfig>(size)
    }
}
