/*
 * A story page: a drawable resource shown as its picture and a deep-link string. writeToParcel
 * writes the image id then the link and createFromParcel reads them back in that order, so both
 * sides must change together.
 */
package com.elvalia.homepagelib.stories.detail;

import android.os.Parcel;
import android.os.Parcelable;

/** One page of a story: its picture and the deep link it leads to. */
public final class StoryItem implements Parcelable {
    public final int image;
    public final String deepLinkUri;

    public StoryItem(int image, String deepLinkUri) {
        this.image = image;
        this.deepLinkUri = deepLinkUri;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(image);
        dest.writeString(deepLinkUri);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StoryItem> CREATOR = new Creator<StoryItem>() {
        @Override
        public StoryItem createFromParcel(Parcel in) {
            return new StoryItem(in.readInt(), in.readString());
        }

        @Override
        public StoryItem[] newArray(int size) {
            return new StoryItem[size];
        }
    };
}
