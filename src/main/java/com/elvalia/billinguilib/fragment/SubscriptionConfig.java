/*
 * Carries the settings for one subscription screen: how it was launched, whether onboarding is
 * shown, and an optional product id. It is a Parcelable so it can go in fragment arguments, and
 * equals, hashCode and toString cover all three fields. The mask constructor supplies defaults.
 * Parceling writes the fields in a fixed order, and Creator reads them back in that same order.
 */
package com.elvalia.billinguilib.fragment;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvalia.billinguilib.events.SubscriptionLaunchType;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SubscriptionConfig implements Parcelable {

    public static final Parcelable.Creator CREATOR = new Creator();

    public final SubscriptionLaunchType subscriptionLaunchType;
    public final OnBoardingStrategy onBoardingStrategy;
    /**
     * May be null, meaning no specific product was requested. The other two fields are checked
     * non-null in the constructor.
     */
    public final String productId;

    public final String getProductId() {
        return this.productId;
    }

    public final OnBoardingStrategy getOnBoardingStrategy() {
        return this.onBoardingStrategy;
    }

    public final SubscriptionLaunchType getSubscriptionLaunchType() {
        return this.subscriptionLaunchType;
    }

    public SubscriptionConfig(SubscriptionLaunchType subscriptionLaunchType, OnBoardingStrategy onBoardingStrategy, String productId) {
        Intrinsics.checkNotNullParameter(subscriptionLaunchType, "subscriptionLaunchType");
        Intrinsics.checkNotNullParameter(onBoardingStrategy, "onBoardingStrategy");
        this.subscriptionLaunchType = subscriptionLaunchType;
        this.onBoardingStrategy = onBoardingStrategy;
        this.productId = productId;
    }

    /**
     * Each set bit in the mask replaces one argument with its default: bit 1 sets the launch type
     * to "none", bit 2 sets the strategy to ONBOARD_ONCE, and bit 4 sets the product id to null.
     * Example: mask 5 keeps the given strategy but defaults the other two.
     */
    public SubscriptionConfig(SubscriptionLaunchType subscriptionLaunchType, OnBoardingStrategy onBoardingStrategy, String str, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? SubscriptionLaunchType.Companion.createNone() : subscriptionLaunchType, (i & 2) != 0 ? OnBoardingStrategy.ONBOARD_ONCE : onBoardingStrategy, (i & 4) != 0 ? null : str);
    }

    public SubscriptionConfig() {
        // Mask 7 sets all three bits, giving a "none" launch type, ONBOARD_ONCE and no product id.
        this(null, null, null, 7, null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof SubscriptionConfig) {
                SubscriptionConfig subscriptionConfig = (SubscriptionConfig) obj;
                if (Intrinsics.areEqual(this.subscriptionLaunchType, subscriptionConfig.subscriptionLaunchType) && Intrinsics.areEqual(this.onBoardingStrategy, subscriptionConfig.onBoardingStrategy) && Intrinsics.areEqual(this.productId, subscriptionConfig.productId)) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        SubscriptionLaunchType subscriptionLaunchType = this.subscriptionLaunchType;
        int i = 0;
        // Combined as ((launchType * 31) + strategy) * 31 + productId, using 0 for a null field;
        // these are the same three fields equals compares.
        int hashCode = (subscriptionLaunchType != null ? subscriptionLaunchType.hashCode() : 0) * 31;
        OnBoardingStrategy onBoardingStrategy = this.onBoardingStrategy;
        int hashCode2 = (hashCode + (onBoardingStrategy != null ? onBoardingStrategy.hashCode() : 0)) * 31;
        String str = this.productId;
        if (str != null) {
            i = str.hashCode();
        }
        return hashCode2 + i;
    }

    @Override
    public String toString() {
        return "SubscriptionConfig(subscriptionLaunchType=" + this.subscriptionLaunchType + ", onBoardingStrategy=" + this.onBoardingStrategy + ", productId=" + this.productId + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // Writes the launch type's single string, then the strategy's enum name, then the product
        // id. The launch type is written inline, not as a nested Parcelable.
        this.subscriptionLaunchType.writeToParcel(parcel, 0);
        parcel.writeString(this.onBoardingStrategy.name());
        parcel.writeString(this.productId);
    }

    public static final class Creator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            // Reads in the same order as writeToParcel. valueOf needs the stored name to match a
            // current OnBoardingStrategy constant exactly, so renaming a constant breaks restoring
            // older parcels.
            return new SubscriptionConfig((SubscriptionLaunchType) SubscriptionLaunchType.CREATOR.createFromParcel(in), OnBoardingStrategy.valueOf(in.readString()), in.readString());
        }

        @Override
        public final Object[] newArray(int size) {
            return new SubscriptionConfig[size];
        }
    }

}
