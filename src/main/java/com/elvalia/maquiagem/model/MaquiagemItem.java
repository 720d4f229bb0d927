/*
 * Holds one makeup step as mutable fields and parcels them. The constructors chain to the
 * mode-only one, each setting one more field group. SORT_COMPARATOR orders items by their Modes
 * constant, and the Parcel constructor must read fields in exactly the order writeToParcel writes
 * them. recompute is not parceled, so an item read from a parcel starts with it true.
 */
package com.elvalia.maquiagem.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;
import java.util.Locale;

/**
 * One makeup step: its tool (mode), intensities, palette and pattern positions, and the data of
 * the manual tools (edited landmark, mouth flag, acne spot as x, y, radius).
 */
public class MaquiagemItem implements Parcelable {

    /**
     * Declared in render order: the landmark edits and the GL tools, which redraw the whole photo,
     * come before the painted layers, so SORT_COMPARATOR can follow the declaration order. Acne
     * comes last: the acne tab caches the finished look and a tap draws only the spots over it.
     */
    public enum Modes {
        /**
         * getValue returns the ordinal, so moving a constant changes both the render order and the
         * int written to parcels for it.
         */
        NONE, MANUAL_UPDATE_LANDMARK, MANUAL_UPDATE_MOUTH_OPEN, AUTO_BEAUTY, FACE_BASE_COLOR, FACE_SLIM,
        EYE_ENLARGE, FACE_SMOOTH, EYEBAG, EYE_BRIGHT, TOOTH_COLOR, NOSE_BEAUTY, CONTOUR, FACE_BLUSH,
        LIP_COLOR, EYELID, EYEBROW, EYELINE, EYELASH, EYECOLOR, ACNE;

        public int getValue() {
            return ordinal();
        }

        /**
         * An unknown value, such as -1 for a missing argument, gives NONE.
         */
        public static Modes fromValue(int value) {
            // With 21 constants, fromValue(3) gives AUTO_BEAUTY, fromValue(20) gives ACNE, and
            // both 21 and -1 give NONE.
            return value >= 0 && value < values().length ? values()[value] : NONE;
        }

        public String getAnalyticsKey() {
            return name().toLowerCase(Locale.US);
        }
    }

    /**
     * Enum compareTo compares ordinals; two items with the same mode compare as 0, so a stable
     * sort such as List.sort keeps their insertion order.
     */
    public static final Comparator<MaquiagemItem> SORT_COMPARATOR = (a, b) -> a.getMode().compareTo(b.getMode());

    public Modes mode;
    public int intensity;
    public int secondaryIntensity;
    public int colorIndex;
    public int patternIndex;
    public Landmark landmark;
    public int landmarkIndex;
    public boolean mouthOpen;
    /**
     * Per the class comment, x, y and radius; getCircle hands back this same array, not a copy.
     */
    public int[] acnePoints;
    public boolean patternChanged;
    public boolean autoApplied;
    /**
     * Starts true for every new item and is not written to the parcel.
     */
    public boolean recompute = true;

    public MaquiagemItem(Modes mode) {
        this.mode = mode;
    }

    public MaquiagemItem(Modes mode, int intensity) {
        this(mode);
        this.intensity = intensity;
    }

    public MaquiagemItem(Modes mode, int intensity, int secondaryIntensity) {
        this(mode, intensity);
        this.secondaryIntensity = secondaryIntensity;
    }

    public MaquiagemItem(Modes mode, boolean mouthOpen) {
        this(mode);
        this.mouthOpen = mouthOpen;
    }

    public MaquiagemItem(Modes mode, Landmark landmark, int landmarkIndex) {
        this(mode);
        this.landmark = landmark;
        this.landmarkIndex = landmarkIndex;
    }

    protected MaquiagemItem(Parcel in) {
        this.mode = Modes.fromValue(in.readInt());
        this.intensity = in.readInt();
        this.secondaryIntensity = in.readInt();
        this.colorIndex = in.readInt();
        this.patternIndex = in.readInt();
        // readParcelable yields null when writeParcelable was given null, as it is for items built
        // without a landmark.
        this.landmark = in.readParcelable(Landmark.class.getClassLoader());
        this.landmarkIndex = in.readInt();
        this.mouthOpen = in.readByte() != 0;
        // createIntArray yields null when writeIntArray wrote a null array, so acnePoints may stay
        // null.
        this.acnePoints = in.createIntArray();
        this.patternChanged = in.readByte() != 0;
        this.autoApplied = in.readByte() != 0;
    }

    public Modes getMode() {
        return this.mode;
    }

    public int getIntensity() {
        return this.intensity;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public int getSecondaryIntensity() {
        return this.secondaryIntensity;
    }

    public void setSecondaryIntensity(int secondaryIntensity) {
        this.secondaryIntensity = secondaryIntensity;
    }

    public int getColorIndex() {
        return this.colorIndex;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    public int getPatternIndex() {
        return this.patternIndex;
    }

    public void setPatternIndex(int patternIndex) {
        this.patternIndex = patternIndex;
    }

    public Landmark getLandmark() {
        return this.landmark;
    }

    public void setLandmark(Landmark landmark) {
        this.landmark = landmark;
    }

    public int getLandmarkIndex() {
        return this.landmarkIndex;
    }

    public void setMouthOpen(boolean mouthOpen) {
        this.mouthOpen = mouthOpen;
    }

    /**
     * Returns the mouth flag set by the boolean constructor or setMouthOpen.
     */
    public boolean isVisible() {
        return this.mouthOpen;
    }

    public String getMouthPosition() {
        return this.mouthOpen ? "open" : "closed";
    }

    public void setAcnePoints(int[] acnePoints) {
        this.acnePoints = acnePoints;
    }

    public int[] getCircle() {
        return this.acnePoints;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here pairs with the read at the same position in the Parcel constructor;
        // adding a field means adding it to both in the same place.
        dest.writeInt(this.mode.getValue());
        dest.writeInt(this.intensity);
        dest.writeInt(this.secondaryIntensity);
        dest.writeInt(this.colorIndex);
        dest.writeInt(this.patternIndex);
        dest.writeParcelable(this.landmark, flags);
        dest.writeInt(this.landmarkIndex);
        dest.writeByte((byte) (this.mouthOpen ? 1 : 0));
        dest.writeIntArray(this.acnePoints);
        dest.writeByte((byte) (this.patternChanged ? 1 : 0));
        dest.writeByte((byte) (this.autoApplied ? 1 : 0));
    }

    public static final Creator<MaquiagemItem> CREATOR = new Creator<MaquiagemItem>() {
        @Override
        public MaquiagemItem createFromParcel(Parcel in) {
            return new MaquiagemItem(in);
        }

        @Override
        public MaquiagemItem[] newArray(int size) {
            return new MaquiagemItem[size];
        }
    };
}
