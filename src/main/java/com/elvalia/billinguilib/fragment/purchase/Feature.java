/*
 * Carries a drawable id and a title through a Parcel: writeToParcel writes the int and then the
 * string, and CREATOR reads them back in that order.
 */
package com.elvalia.billinguilib.fragment.purchase;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One pro feature shown on the purchase page: its picture and its title.
 */
public final class Feature implements Parcelable {

    public static final Parcelable.Creator<Feature> CREATOR = new Parcelable.Creator<Feature>() {
        @Override
        public Feature createFromParcel(Parcel in) {
            // The reads must keep writeToParcel's order, int first; swapping either side would
            // scramble both fields.
            return new Feature(in.readInt(), in.readString());
        }

        @Override
        public Feature[] newArray(int size) {
            return new Feature[size];
        }
    };

    public final int drawableRes;
    public final String title;

    public Feature(int drawableRes, String title) {
        this.drawableRes = drawableRes;
        this.title = title;
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(drawableRes);
        parcel.writeString(title);
    }
}
