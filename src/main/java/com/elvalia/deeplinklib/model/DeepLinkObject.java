/*
 * Holds a deep link's type with its parameter map and carries them through a Parcel. writeToParcel
 * writes the type's name, the pair count, then each key followed by its value; ParcelCreator reads
 * them back in that order into a new HashMap.
 */
package com.elvalia.deeplinklib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * A parsed deep link: its type and its query parameters.
 */
public final class DeepLinkObject implements Parcelable {

    private final DeepLinkType type;

    private final Map<String, String> params;

    public DeepLinkObject(DeepLinkType type, Map<String, String> params) {
        this.type = type;
        this.params = params;
    }

    public final DeepLinkType getType() {
        return this.type;
    }

    public final Map<String, String> getParams() {
        return this.params;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.type.name());
        parcel.writeInt(this.params.size());
        for (Map.Entry<String, String> entry : this.params.entrySet()) {
            parcel.writeString(entry.getKey());
            parcel.writeString(entry.getValue());
        }
    }

    public static final Creator CREATOR = new ParcelCreator();

    public static final class ParcelCreator implements Creator {

        @Override
        public final Object createFromParcel(Parcel in) {
            // Enum valueOf throws IllegalArgumentException if the parcel holds a name that no
            // DeepLinkType constant has.
            DeepLinkType type = DeepLinkType.valueOf(in.readString());
            Map<String, String> params = new HashMap<>();
            for (int size = in.readInt(); size > 0; size--) {
                // Java evaluates arguments left to right, so the key is read before the value,
                // matching the write order.
                params.put(in.readString(), in.readString());
            }
            return new DeepLinkObject(type, params);
        }

        @Override
        public final Object[] newArray(int size) {
            return new DeepLinkObject[size];
        }
    }
}
