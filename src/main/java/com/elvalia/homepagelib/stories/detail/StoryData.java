/*
 * Parcels a story, as StoryItemFragment does through its arguments: writeToParcel writes title,
 * pages and icon in that order, and CREATOR reads them back in the same order, the pages through
 * StoryItem.CREATOR.
 */
package com.elvalia.homepagelib.stories.detail;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/** A story: its title, its pages and the icon of its circle on the home page. */
public final class StoryData implements Parcelable {
    public final String title;
    public final ArrayList<StoryItem> items;
    public final int icon;

    public StoryData(String title, ArrayList<StoryItem> items, int icon) {
        this.title = title;
        this.items = items;
        this.icon = icon;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        // A null page list is written as such and read back as null by createTypedArrayList.
        dest.writeTypedList(items);
        dest.writeInt(icon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StoryData> CREATOR = new Creator<StoryData>() {
        @Override
        public StoryData createFromParcel(Parcel in) {
            return new StoryData(in.readString(), in.createTypedArrayList(StoryItem.CREATOR), in.readInt());
        }

        @Override
        public StoryData[] newArray(int size) {
            return new StoryData[size];
        }
    };
}
