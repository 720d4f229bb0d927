/*
 * Wraps one non-null launch-type string so it can travel in a Bundle as a Parcelable. The nested
 * Companion builds the two predefined values, "none" and "main", and the static methods delegate
 * to it. Creator rebuilds an instance from a parcel that holds just that one string.
 */
package com.elvalia.billinguilib.events;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SubscriptionLaunchType implements Parcelable {

    public static final Companion Companion;
    public static final Parcelable.Creator CREATOR;

    public final String launchType;

    public final String getLaunchType() {
        return this.launchType;
    }

    /**
     * checkNotNullParameter throws on null, so if the parcel's string reads back as null,
     * createFromParcel fails here.
     */
    public SubscriptionLaunchType(String launchType) {
        Intrinsics.checkNotNullParameter(launchType, "launchType");
        this.launchType = launchType;
    }

    public static final SubscriptionLaunchType createMain() {
        return Companion.createMain();
    }

    public static final SubscriptionLaunchType createNone() {
        return Companion.createNone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // Writes only the string, so Creator.createFromParcel must read exactly one string to stay
        // in step. SubscriptionConfig relies on this single-field layout when it writes the value
        // inline.
        parcel.writeString(this.launchType);
    }

    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final SubscriptionLaunchType createNone() {
            return new SubscriptionLaunchType("none");
        }

        public final SubscriptionLaunchType createMain() {
            return new SubscriptionLaunchType("main");
        }
    }

    public static final class Creator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            return new SubscriptionLaunchType(in.readString());
        }

        @Override
        public final Object[] newArray(int size) {
            return new SubscriptionLaunchType[size];
        }
    }

    static {
        Companion = new Companion(null);
        CREATOR = new Creator();
    }

}
