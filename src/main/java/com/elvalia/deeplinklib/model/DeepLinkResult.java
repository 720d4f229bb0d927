/*
 * Models the outcome of resolving a deep link as a family of Parcelable result types, so each
 * result can be written to and rebuilt from a Parcel. Most variants carry no data: each keeps a
 * shared INSTANCE, writes a single int 1 as a marker, and its CREATOR hands back that same
 * INSTANCE when the marker is nonzero. DripDeepLinkData and SegmentationDeepLinkData carry a
 * required tab enum plus optional ids and flags, have value-based equals, hashCode and toString,
 * and write the enum by its constant name. UndefinedDeepLinkData keeps the raw URL together with a
 * DeepLinkObject. Every CREATOR must read values in exactly the order its writeToParcel wrote
 * them.
 */
package com.elvalia.deeplinklib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvalia.deeplinklib.model.drip.DeepLinkDripType;
import com.elvalia.deeplinklib.model.segmentation.DeepLinkSegmentationType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Base of every result; it adds no members beyond its two constructors, so callers tell variants
 * apart by runtime class and read data from the concrete subclass.
 */
public abstract class DeepLinkResult implements Parcelable {

    public DeepLinkResult() {
    }

    /**
     * The marker argument is never read; this overload only lets subclasses call super(null),
     * which resolves here because it is the sole one-argument constructor, and then chains to the
     * no-arg constructor.
     */
    public DeepLinkResult(DefaultConstructorMarker marker) {
        this();
    }

    /**
     * Portrait deep link data
     */
    public static final class PortraitDeepLinkData extends DeepLinkResult {

        /**
         * Shared singleton returned by the CREATOR, so an identity check against INSTANCE still
         * holds after a Parcel round trip. No equals override exists here, so a separately
         * constructed PortraitDeepLinkData is not equal to INSTANCE.
         */
        public static final PortraitDeepLinkData INSTANCE = new PortraitDeepLinkData();

        public PortraitDeepLinkData() {
            super(null);
        }

        @Override
        public int describeContents() {
            // Nothing such as a file descriptor is written, so no content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(@NotNull Parcel parcel, int i) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // The type has no fields, so only a marker int 1 is written; the matching CREATOR
            // consumes exactly this one int, and if the two fall out of step every later value in
            // the same Parcel is read from the wrong position.
            parcel.writeInt(1);
        }

        public static final Creator CREATOR = new ParcelCreator();

        public static final class ParcelCreator implements Creator {

            @Override
            public final Object createFromParcel(@NotNull Parcel in) {
                Intrinsics.checkNotNullParameter(in, "in");
                // A nonzero marker yields the shared INSTANCE and a 0 yields null; since
                // writeToParcel always writes 1, a value it produced always comes back as
                // INSTANCE.
                return in.readInt() != 0 ? INSTANCE : null;
            }

            @Override
            public final Object[] newArray(int size) {
                // Gives Parcel's array readers a correctly typed array; every slot starts as null.
                return new PortraitDeepLinkData[size];
            }
        }
    }

    /**
     * Mirror deep link data
     */
    public static final class MirrorDeepLinkData extends DeepLinkResult {

        /**
         * Singleton handed back by the CREATOR, so mirror results can be compared by identity with
         * INSTANCE.
         */
        public static final MirrorDeepLinkData INSTANCE = new MirrorDeepLinkData();

        public MirrorDeepLinkData() {
            super(null);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(@NotNull Parcel parcel, int i) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Single marker int, read back by the CREATOR below as the only value for this type.
            parcel.writeInt(1);
        }

        public static final Creator CREATOR = new ParcelCreator();

        public static final class ParcelCreator implements Creator {

            @Override
            public final Object createFromParcel(@NotNull Parcel in) {
                Intrinsics.checkNotNullParameter(in, "in");
                // Returns the shared instance for marker 1, null for marker 0.
                return in.readInt() != 0 ? INSTANCE : null;
            }

            @Override
            public final Object[] newArray(int size) {
                return new MirrorDeepLinkData[size];
            }
        }
    }

    /**
     * Edit deep link data
     */
    public static final class EditDeepLinkData extends DeepLinkResult {

        /**
         * Shared edit result; the CREATOR never builds a new object, it only returns this
         * reference.
         */
        public static final EditDeepLinkData INSTANCE = new EditDeepLinkData();

        public EditDeepLinkData() {
            super(null);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(@NotNull Parcel parcel, int i) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Writes the marker so the CREATOR has exactly one int to consume and can return
            // INSTANCE.
            parcel.writeInt(1);
        }

        public static final Creator CREATOR = new ParcelCreator();

        public static final class ParcelCreator implements Creator {

            @Override
            public final Object createFromParcel(@NotNull Parcel in) {
                Intrinsics.checkNotNullParameter(in, "in");
                return in.readInt() != 0 ? INSTANCE : null;
            }

            @Override
            public final Object[] newArray(int size) {
                return new EditDeepLinkData[size];
            }
        }
    }

    /**
     * Sticker deep link data
     */
    public static final class StickerDeepLinkData extends DeepLinkResult {

        /**
         * Singleton reused on unmarshalling; equality is by identity because equals is inherited
         * from Object.
         */
        public static final StickerDeepLinkData INSTANCE = new StickerDeepLinkData();

        public StickerDeepLinkData() {
            super(null);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(@NotNull Parcel parcel, int i) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            parcel.writeInt(1);
        }

        public static final Creator CREATOR = new ParcelCreator();

        public static final class ParcelCreator implements Creator {

            @Override
            public final Object createFromParcel(@NotNull Parcel in) {
                Intrinsics.checkNotNullParameter(in, "in");
                // Consumes the one marker int written above; any nonzero value maps to INSTANCE.
                return in.readInt() != 0 ? INSTANCE : null;
            }

            @Override
            public final Object[] newArray(int size) {
                return new StickerDeepLinkData[size];
            }
        }
    }

    /**
     * Drip deep link data
     */
    public static final class DripDeepLinkData extends DeepLinkResult {

        /**
         * Required; the constructor rejects null and writeToParcel relies on it by calling name()
         * without a check.
         */
        @NotNull
        public final DeepLinkDripType tab;

        /**
         * Optional; null passes through a Parcel unchanged because writeString and readString both
         * carry null.
         */
        @Nullable
        public final String dripId;

        @Nullable
        public final String backgroundId;

        /**
         * Optional like the other ids, and written last, so the CREATOR reads it as the fourth
         * string.
         */
        @Nullable
        public final String colorId;

        public final String getBackgroundId() {
            return this.backgroundId;
        }

        public final String getDripId() {
            return this.dripId;
        }

        @NotNull
        public final DeepLinkDripType getTab() {
            return this.tab;
        }

        public DripDeepLinkData(@NotNull DeepLinkDripType tab, @Nullable String dripId, @Nullable String backgroundId,
                                @Nullable String colorId) {
            super(null);
            // Fails before any field is assigned when tab is null; the three ids may be null
            // freely.
            Intrinsics.checkNotNullParameter(tab, "tab");
            this.tab = tab;
            this.dripId = dripId;
            this.backgroundId = backgroundId;
            this.colorId = colorId;
        }

        /**
         * Defaulting constructor: each bit of mask replaces one argument with its default, bit 1
         * the tab with OVERLAY and bits 2, 4 and 8 the three ids with null. The marker is never
         * read.
         */
        public DripDeepLinkData(DeepLinkDripType type, String dripId, String backgroundId, String colorId, int mask, DefaultConstructorMarker marker) {
            // For example mask 6 (2 and 4) keeps the given tab and colorId but sets dripId and
            // backgroundId to null; mask 0 passes all four arguments through unchanged.
            this((mask & 1) != 0 ? DeepLinkDripType.OVERLAY : type, (mask & 2) != 0 ? null : dripId, (mask & 4) != 0 ? null : backgroundId, (mask & 8) != 0 ? null : colorId);
        }

        public DripDeepLinkData() {
            // Mask 15 sets all four bits, giving tab OVERLAY and three null ids, so the null type
            // argument is never used.
            this(null, null, null, null, 15, null);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            // Identity shortcut: an object is always equal to itself without comparing fields.
            if (this != o) {
                // Any other class, and null, fails instanceof and returns false.
                if (o instanceof DripDeepLinkData) {
                    DripDeepLinkData data = (DripDeepLinkData) o;
                    // Intrinsics.areEqual is null-safe, so two null ids count as equal and a null
                    // never equals a non-null string.
                    if (Intrinsics.areEqual(tab, data.tab) && Intrinsics.areEqual(dripId, data.dripId) && Intrinsics.areEqual(backgroundId, data.backgroundId)
                            && Intrinsics.areEqual(colorId, data.colorId)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            DeepLinkDripType tab = this.tab;
            // Folds the four fields with multiplier 31, treating null as 0, in int arithmetic that
            // wraps on overflow. With tab hash h and all ids null the result is
            // ((h*31+0)*31+0)*31+0, that is h*29791, so equal objects always hash alike.
            int result = (tab != null ? tab.hashCode() : 0) * 31;
            String dripId = this.dripId;
            result = (result + (dripId != null ? dripId.hashCode() : 0)) * 31;
            String backgroundId = this.backgroundId;
            result = (result + (backgroundId != null ? backgroundId.hashCode() : 0)) * 31;
            String colorId = this.colorId;
            return result + (colorId != null ? colorId.hashCode() : 0);
        }

        @Override
        public String toString() {
            // Lists every field, null ones printed as null.
            return "DripDeepLinkData(tab=" + tab + ", dripId=" + dripId + ", backgroundId=" + backgroundId
                    + ", colorId=" + colorId + ")";
        }

        @Override
        public void writeToParcel(@NotNull Parcel parcel, int i) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // The enum goes in as its constant name, so reordering DeepLinkDripType constants
            // keeps old Parcels readable, while renaming one breaks reading them back.
            parcel.writeString(this.tab.name());
            // The three ids follow in fixed order, dripId, backgroundId, colorId, matching the
            // reads in the CREATOR.
            parcel.writeString(this.dripId);
            parcel.writeString(this.backgroundId);
            parcel.writeString(this.colorId);
        }

        public static final Creator CREATOR = new ParcelCreator();

        public static final class ParcelCreator implements Creator {

            @Override
            public final Object createFromParcel(@NotNull Parcel in) {
                Intrinsics.checkNotNullParameter(in, "in");
                // Arguments are evaluated left to right, so the four readString calls consume tab
                // name, dripId, backgroundId and colorId in write order. A name with no matching
                // constant makes Enum.valueOf throw IllegalArgumentException.
                return new DripDeepLinkData((DeepLinkDripType) Enum.valueOf(DeepLinkDripType.class,
                        in.readString()), in.readString(), in.readString(), in.readString());
            }

            @Override
            public final Object[] newArray(int size) {
                return new DripDeepLinkData[size];
            }
        }
    }

    /**
     * Segmentation deep link data
     */
    public static final class SegmentationDeepLinkData extends DeepLinkResult {

        /**
         * Required; checked in the constructor and written through name() in writeToParcel.
         */
        @NotNull
        public final DeepLinkSegmentationType tab;

        @Nullable
        public final String spiralId;

        @Nullable
        public final String backgroundId;

        /**
         * Three-state flag: true, false or null for unset, kept apart in the Parcel by a presence
         * int.
         */
        @Nullable
        public final Boolean hasMotion;

        /**
         * Same three-state scheme as hasMotion and written right after it.
         */
        @Nullable
        public final Boolean hasBlur;

        @NotNull
        public final DeepLinkSegmentationType getTab() {
            return this.tab;
        }

        public final String getSpiralId() {
            return this.spiralId;
        }

        public final String getBackgroundId() {
            return this.backgroundId;
        }

        public final Boolean getHasMotion() {
            return this.hasMotion;
        }

        public final Boolean getHasBlur() {
            return this.hasBlur;
        }

        public SegmentationDeepLinkData(@NotNull DeepLinkSegmentationType tab, @Nullable String spiralId, @Nullable String backgroundId,
                                        @Nullable Boolean hasMotion, @Nullable Boolean hasBlur) {
            super(null);
            // Rejects a null tab; the ids and both flags accept null.
            Intrinsics.checkNotNullParameter(tab, "tab");
            this.tab = tab;
            this.spiralId = spiralId;
            this.backgroundId = backgroundId;
            this.hasMotion = hasMotion;
            this.hasBlur = hasBlur;
        }

        public SegmentationDeepLinkData(DeepLinkSegmentationType type, String spiralId, String backgroundId, Boolean hasMotion,
                                        Boolean hasBlur, int mask, DefaultConstructorMarker marker) {
            // Each bit of mask replaces one argument with its default: bit 1 the tab with SPIRAL,
            // bits 2, 4, 8 and 16 spiralId, backgroundId, hasMotion and hasBlur with null. For
            // example mask 24 keeps tab and both ids but clears both flags.
            this((mask & 1) != 0 ? DeepLinkSegmentationType.SPIRAL : type, (mask & 2) != 0 ? null : spiralId, (mask & 4) != 0 ? null : backgroundId,
                    (mask & 8) != 0 ? null : hasMotion, (mask & 16) != 0 ? null : hasBlur);
        }

        public SegmentationDeepLinkData() {
            // Mask 31 sets all five bits: tab SPIRAL and every other field null.
            this(null, null, null, null, null, 31, null);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof SegmentationDeepLinkData) {
                    SegmentationDeepLinkData data = (SegmentationDeepLinkData) o;
                    // Null-safe comparison of all five fields, so a null flag equals only another
                    // null flag, not false.
                    if (Intrinsics.areEqual(tab, data.tab) && Intrinsics.areEqual(spiralId, data.spiralId) && Intrinsics.areEqual(backgroundId, data.backgroundId)
                            && Intrinsics.areEqual(hasMotion, data.hasMotion) && Intrinsics.areEqual(hasBlur, data.hasBlur)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            DeepLinkSegmentationType tab = this.tab;
            // Folds five fields with multiplier 31, null counting as 0. Boolean.hashCode gives
            // 1231 for true and 1237 for false, so a true hasBlur contributes 1231 to the final
            // sum while a null one contributes 0.
            int result = (tab != null ? tab.hashCode() : 0) * 31;
            String spiralId = this.spiralId;
            result = (result + (spiralId != null ? spiralId.hashCode() : 0)) * 31;
            String backgroundId = this.backgroundId;
            result = (result + (backgroundId != null ? backgroundId.hashCode() : 0)) * 31;
            Boolean hasMotion = this.hasMotion;
            result = (result + (hasMotion != null ? hasMotion.hashCode() : 0)) * 31;
            Boolean hasBlur = this.hasBlur;
            return result + (hasBlur != null ? hasBlur.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "SegmentationDeepLinkData(tab=" + tab + ", spiralId=" + spiralId + ", backgroundId=" + backgroundId
                    + ", hasMotion=" + hasMotion + ", hasBlur=" + hasBlur + ")";
        }

        @Override
        public void writeToParcel(@NotNull Parcel parcel, int i) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Enum written by constant name first, then the two ids as nullable strings.
            parcel.writeString(this.tab.name());
            parcel.writeString(this.spiralId);
            parcel.writeString(this.backgroundId);
            // Each Boolean goes out as a presence int and, only when present, a value int:
            // hasMotion true with hasBlur null writes 1, 1, 0, while hasMotion false writes 1, 0.
            Boolean bool = this.hasMotion;
            if (bool != null) {
                parcel.writeInt(1);
                parcel.writeInt(bool ? 1 : 0);
            } else {
                parcel.writeInt(0);

            }
            // The local is reused for the second flag; the order hasMotion then hasBlur must match
            // the CREATOR.
            bool = this.hasBlur;
            if (bool != null) {
                parcel.writeInt(1);
                parcel.writeInt(bool ? 1 : 0);
            } else {
                parcel.writeInt(0);
            }
        }

        public static final Creator CREATOR = new ParcelCreator();

        public static final class ParcelCreator implements Creator {

            @Override
            public final Object createFromParcel(@NotNull Parcel in) {
                Intrinsics.checkNotNullParameter(in, "in");

                // Reads in write order: tab name, spiralId, backgroundId; an unknown name makes
                // Enum.valueOf throw IllegalArgumentException.
                DeepLinkSegmentationType tab = (DeepLinkSegmentationType) Enum.valueOf(DeepLinkSegmentationType.class, in.readString());
                String spiralId = in.readString();
                String backgroundId = in.readString();

                // The presence int is read first and the value int only when it is nonzero, so the
                // stream 1, 1, 0 rebuilds hasMotion true and hasBlur null, consuming three ints.
                Boolean hasMotion = in.readInt() != 0 ? Boolean.valueOf(in.readInt() != 0) : null;
                Boolean hasBlur = in.readInt() != 0 ? Boolean.valueOf(in.readInt() != 0) : null;

                // Goes through the checking constructor, so a tab read as valid is the only
                // requirement to build the result.
                return new SegmentationDeepLinkData(tab, spiralId, backgroundId, hasMotion, hasBlur);
            }

            @Override
            public final Object[] newArray(int size) {
                return new SegmentationDeepLinkData[size];
            }
        }
    }

    /**
     * Fieldless variant using the same singleton-marker scheme as the other data-free results,
     * without a doc comment of its own.
     */
    public static final class CollageDeepLinkData extends DeepLinkResult {

        public static final CollageDeepLinkData INSTANCE = new CollageDeepLinkData();

        public CollageDeepLinkData() {
            super(null);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(@NotNull Parcel parcel, int i) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Only the marker int is written; CollageDeepLinkData has no state to carry.
            parcel.writeInt(1);
        }

        public static final Creator CREATOR = new ParcelCreator();

        public static final class ParcelCreator implements Creator {

            @Override
            public final Object createFromParcel(@NotNull Parcel in) {
                Intrinsics.checkNotNullParameter(in, "in");
                return in.readInt() != 0 ? INSTANCE : null;
            }

            @Override
            public final Object[] newArray(int size) {
                return new CollageDeepLinkData[size];
            }
        }
    }

    /**
     * Undefined deep link data.
     */
    public static final class UndefinedDeepLinkData extends DeepLinkResult {

        /**
         * Raw link text, required by the constructor and written first.
         */
        @NotNull
        public final String deepLinkUrl;

        /**
         * Required as well, since the constructor checks it, and written after the URL with no
         * presence marker, so it can never be absent in the Parcel.
         */
        public final DeepLinkObject deepLinkObject;

        public UndefinedDeepLinkData(@NotNull String deepLinkUrl, DeepLinkObject deepLinkObject) {
            super(null);
            Intrinsics.checkNotNullParameter(deepLinkUrl, "deepLinkUrl");
            // Both arguments are checked, so neither field is ever null once construction
            // succeeds.
            Intrinsics.checkNotNullParameter(deepLinkObject, "deepLinkObject");
            this.deepLinkUrl = deepLinkUrl;
            this.deepLinkObject = deepLinkObject;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(@NotNull Parcel parcel, int i) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            parcel.writeString(this.deepLinkUrl);
            // Delegates to the object's own writeToParcel with flags 0; its bytes follow the URL
            // directly, so its CREATOR must consume exactly what it writes.
            this.deepLinkObject.writeToParcel(parcel, 0);
        }

        public static final Creator CREATOR = new ParcelCreator();

        public static final class ParcelCreator implements Creator {

            @Override
            public final Object createFromParcel(@NotNull Parcel in) {
                Intrinsics.checkNotNullParameter(in, "in");
                // Reads the URL and then hands the same Parcel to DeepLinkObject.CREATOR,
                // mirroring the write order; a null URL here fails the constructor check.
                return new UndefinedDeepLinkData(in.readString(), (DeepLinkObject) DeepLinkObject.CREATOR.createFromParcel(in));
            }

            @Override
            public final Object[] newArray(int size) {
                return new UndefinedDeepLinkData[size];
            }
        }
    }

    /**
     * Shape deep link data.
     */
    public static final class ShapeDeepLinkData extends DeepLinkResult {

        /**
         * Singleton reused by the CREATOR below; new ShapeDeepLinkData() gives a distinct,
         * non-equal object.
         */
        public final static ShapeDeepLinkData INSTANCE = new ShapeDeepLinkData();

        public ShapeDeepLinkData() {
            super(null);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(@NotNull Parcel parcel, int i) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            parcel.writeInt(1);
        }

        public static final Creator CREATOR = new ParcelCreator();

        public static final class ParcelCreator implements Creator {

            @Override
            public final Object createFromParcel(@NotNull Parcel in) {
                Intrinsics.checkNotNullParameter(in, "in");

                // Nonzero marker maps to INSTANCE, zero to null.
                return in.readInt() != 0 ? INSTANCE : null;
            }

            @Override
            public final Object[] newArray(int size) {
                return new ShapeDeepLinkData[size];
            }
        }
    }

    /**
     * Fx deep link data.
     */
    public static final class FxDeepLinkData extends DeepLinkResult {

        /**
         * Single shared value for this data-free result, returned on every unmarshalling with a
         * nonzero marker.
         */
        public final static FxDeepLinkData INSTANCE = new FxDeepLinkData();

        public FxDeepLinkData() {
            super(null);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(@NotNull Parcel parcel, int i) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Writes only the marker int consumed by the matching CREATOR.
            parcel.writeInt(1);
        }

        public static final Creator CREATOR = new ParcelCreator();

        public static final class ParcelCreator implements Creator {

            @Override
            public final Object createFromParcel(@NotNull Parcel in) {
                Intrinsics.checkNotNullParameter(in, "in");
                return in.readInt() != 0 ? INSTANCE : null;
            }

            @Override
            public final Object[] newArray(int size) {
                return new FxDeepLinkData[size];
            }
        }
    }

    /**
     * Contrast deep link data.
     */
    public static final class ContrastDeepLinkData extends DeepLinkResult {

        /**
         * Shared instance; comparisons against it are by reference.
         */
        public final static ContrastDeepLinkData INSTANCE = new ContrastDeepLinkData();

        public ContrastDeepLinkData() {
            super(null);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(@NotNull Parcel parcel, int i) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            parcel.writeInt(1);
        }

        public static final Creator CREATOR = new ParcelCreator();

        public static final class ParcelCreator implements Creator {

            @Override
            public final Object createFromParcel(@NotNull Parcel in) {
                Intrinsics.checkNotNullParameter(in, "in");
                // Returns INSTANCE for the marker written by writeToParcel, null for a 0.
                return in.readInt() != 0 ? INSTANCE : null;
            }

            @Override
            public final Object[] newArray(int size) {
                return new ContrastDeepLinkData[size];
            }
        }
    }

    /**
     * Magic deep link data.
     */
    public static final class MagicDeepLinkData extends DeepLinkResult {

        /**
         * The only object the CREATOR ever returns for this type.
         */
        public final static MagicDeepLinkData INSTANCE = new MagicDeepLinkData();

        public MagicDeepLinkData() {
            super(null);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(@NotNull Parcel parcel, int i) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // One int, no fields: the minimum needed to tell the CREATOR to return INSTANCE.
            parcel.writeInt(1);
        }

        public static final Creator CREATOR = new ParcelCreator();

        public static final class ParcelCreator implements Creator {

            @Override
            public final Object createFromParcel(@NotNull Parcel in) {
                Intrinsics.checkNotNullParameter(in, "in");
                return in.readInt() != 0 ? INSTANCE : null;
            }

            @Override
            public final Object[] newArray(int size) {
                return new MagicDeepLinkData[size];
            }
        }
    }

    /**
     * Crop deep link data.
     */
    public static final class CropDeepLinkData extends DeepLinkResult {

        /**
         * Singleton; unmarshalling never creates another CropDeepLinkData.
         */
        public final static CropDeepLinkData INSTANCE = new CropDeepLinkData();

        public CropDeepLinkData() {
            super(null);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(@NotNull Parcel parcel, int i) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            parcel.writeInt(1);
        }

        public static final Creator CREATOR = new ParcelCreator();

        public static final class ParcelCreator implements Creator {

            @Override
            public final Object createFromParcel(@NotNull Parcel in) {
                Intrinsics.checkNotNullParameter(in, "in");
                // Reads the single marker int and maps nonzero to INSTANCE.
                return in.readInt() != 0 ? INSTANCE : null;
            }

            @Override
            public final Object[] newArray(int size) {
                return new CropDeepLinkData[size];
            }
        }
    }

    /**
     * Sketch deep link data.
     */
    public static final class SketchDeepLinkData extends DeepLinkResult {

        /**
         * Shared instance returned from the CREATOR, so sketch results keep identity across a
         * Parcel.
         */
        public final static SketchDeepLinkData INSTANCE = new SketchDeepLinkData();

        public SketchDeepLinkData() {
            super(null);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(@NotNull Parcel parcel, int i) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Marker int only; must stay one int so the CREATOR's single read matches.
            parcel.writeInt(1);
        }

        public static final Creator CREATOR = new ParcelCreator();

        public static final class ParcelCreator implements Creator {

            @Override
            public final Object createFromParcel(@NotNull Parcel in) {
                Intrinsics.checkNotNullParameter(in, "in");
                return in.readInt() != 0 ? INSTANCE : null;
            }

            @Override
            public final Object[] newArray(int size) {
                return new SketchDeepLinkData[size];
            }
        }
    }

    /**
     * PIP deep link data.
     */
    public static final class PIPDeepLinkData extends DeepLinkResult {

        /**
         * Reference-compared singleton, as with the other data-free results.
         */
        public final static PIPDeepLinkData INSTANCE = new PIPDeepLinkData();

        public PIPDeepLinkData() {
            super(null);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(@NotNull Parcel parcel, int i) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            parcel.writeInt(1);
        }

        public static final Creator CREATOR = new ParcelCreator();

        public static final class ParcelCreator implements Creator {

            @Override
            public final Object createFromParcel(@NotNull Parcel in) {
                Intrinsics.checkNotNullParameter(in, "in");
                return in.readInt() != 0 ? INSTANCE : null;
            }

            @Override
            public final Object[] newArray(int size) {
                // Typed array for Parcel's array readers, initially all null.
                return new PIPDeepLinkData[size];
            }
        }
    }

    /**
     * Double Exposure deep link data.
     */
    public static final class DoubleExposureDeepLinkData extends DeepLinkResult {

        /**
         * Singleton that the CREATOR returns for any nonzero marker.
         */
        public final static DoubleExposureDeepLinkData INSTANCE = new DoubleExposureDeepLinkData();

        public DoubleExposureDeepLinkData() {
            super(null);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(@NotNull Parcel parcel, int flags) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // The flags argument is ignored; only the marker int is written.
            parcel.writeInt(1);
        }

        public static final Creator CREATOR = new ParcelCreator();

        public static final class ParcelCreator implements Creator {

            @Override
            public final Object createFromParcel(@NotNull Parcel in) {
                Intrinsics.checkNotNullParameter(in, "in");
                return in.readInt() != 0 ? INSTANCE : null;
            }

            @Override
            public final Object[] newArray(int size) {
                return new DoubleExposureDeepLinkData[size];
            }
        }
    }

    /**
     * Scrap book deep link data.
     */
    public static final class ScrapBookDeepLinkData extends DeepLinkResult {

        /**
         * Shared result reused on unmarshalling.
         */
        public final static ScrapBookDeepLinkData INSTANCE = new ScrapBookDeepLinkData();

        public ScrapBookDeepLinkData() {
            super(null);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(@NotNull Parcel parcel, int flags) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            parcel.writeInt(1);
        }

        public static final Creator CREATOR = new ParcelCreator();

        public static final class ParcelCreator implements Creator {

            @Override
            public final Object createFromParcel(@NotNull Parcel in) {
                Intrinsics.checkNotNullParameter(in, "in");
                // Nonzero marker yields INSTANCE, zero yields null.
                return in.readInt() != 0 ? INSTANCE : null;
            }

            @Override
            public final Object[] newArray(int size) {
                return new ScrapBookDeepLinkData[size];
            }
        }
    }

    /**
     * Square deep link data.
     */
    public static final class SquareDeepLinkData extends DeepLinkResult {

        /**
         * Singleton; the CREATOR returns this reference rather than a copy.
         */
        public final static SquareDeepLinkData INSTANCE = new SquareDeepLinkData();

        public SquareDeepLinkData() {
            super(null);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(@NotNull Parcel parcel, int flags) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Writes the lone marker int read back by the CREATOR.
            parcel.writeInt(1);
        }

        public static final Creator CREATOR = new ParcelCreator();

        public static final class ParcelCreator implements Creator {

            @Override
            public final Object createFromParcel(@NotNull Parcel in) {
                Intrinsics.checkNotNullParameter(in, "in");
                return in.readInt() != 0 ? INSTANCE : null;
            }

            @Override
            public final Object[] newArray(int size) {
                return new SquareDeepLinkData[size];
            }
        }
    }

    /**
     * Text deep link data
     */
    public static final class TextDeepLinkData extends DeepLinkResult {

        /**
         * Shared text result, returned by the CREATOR whenever the marker is nonzero.
         */
        public static final TextDeepLinkData INSTANCE = new TextDeepLinkData();

        public TextDeepLinkData() {
            super(null);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(@NotNull Parcel parcel, int i) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            parcel.writeInt(1);
        }

        public static final Creator CREATOR = new ParcelCreator();

        public static final class ParcelCreator implements Creator {

            @Override
            public final Object createFromParcel(@NotNull Parcel in) {
                Intrinsics.checkNotNullParameter(in, "in");
                // Consumes one int, the same count writeToParcel wrote, keeping later reads in the
                // Parcel aligned.
                return in.readInt() != 0 ? INSTANCE : null;
            }

            @Override
            public final Object[] newArray(int size) {
                return new TextDeepLinkData[size];
            }
        }
    }
}
