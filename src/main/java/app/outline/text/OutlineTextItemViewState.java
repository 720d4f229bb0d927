/*
 * Mutable row state for one text-outline style: preview text, typeface, stroke colour, text size
 * and stroke size, plus a selection flag and the last clicked position. No constructor is
 * declared, so a new instance starts with null text and typeface, zero colour and sizes,
 * unselected, with index 0. Callers fill the style fields directly because they are public and
 * have no setters. getAlpha maps the flag to opacity 1.0 or 0.4. Equality and hashing cover all
 * seven fields.
 */
package app.outline.text;

import android.graphics.Typeface;

import kotlin.jvm.internal.Intrinsics;

public final class OutlineTextItemViewState {
    public String previewText;
    public Typeface typeface;
    public int strokeColor;
    public float textSize;
    public float strokeSize;
    public boolean isSelected;
    /**
     * Starts at 0, not -1, because nothing initialises it. The view holder overwrites it with the
     * clicked adapter position.
     */
    public int currentSelectedItemIndex;

    public final int getCurrentSelectedItemIndex() {
        return currentSelectedItemIndex;
    }

    public final String getPreviewText() {
        return previewText;
    }

    public final float getAlpha() {
        return isSelected ? 1.0F : 0.4F;
    }

    public final int getStrokeColor() {
        return strokeColor;
    }

    public final float getStrokeSize() {
        return strokeSize;
    }

    public final float getTextSize() {
        return textSize;
    }

    public final Typeface getTypeface() {
        return typeface;
    }

    public final void setCurrentSelectedItemIndex(int currentSelectedItemIndex) {
        this.currentSelectedItemIndex = currentSelectedItemIndex;
    }

    public final void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof OutlineTextItemViewState) {
                OutlineTextItemViewState other = (OutlineTextItemViewState) o;
                if (Intrinsics.areEqual(previewText, other.previewText)
                        && Intrinsics.areEqual(typeface, other.typeface)
                        && strokeColor == other.strokeColor
                        && Float.compare(textSize, other.textSize) == 0
                        && Float.compare(strokeSize, other.strokeSize) == 0
                        && isSelected == other.isSelected
                        && currentSelectedItemIndex == other.currentSelectedItemIndex) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String previewText = this.previewText;
        int result = (previewText != null ? previewText.hashCode() : 0) * 31;
        Typeface typeface = this.typeface;
        // Folds the fields in declaration order with multiplier 31; a null text or typeface
        // contributes 0.
        int withSizes = ((((result + (typeface != null ? typeface.hashCode() : 0)) * 31 + strokeColor) * 31
                + Float.floatToIntBits(textSize)) * 31 + Float.floatToIntBits(strokeSize)) * 31;
        int selected = isSelected ? 1 : 0;
        return (withSizes + selected) * 31 + currentSelectedItemIndex;
    }

    @Override
    public String toString() {
        return "OutlineTextItemViewState(previewText=" + previewText + ", typeface=" + typeface + ", strokeColor="
                + strokeColor + ", textSize=" + textSize + ", strokeSize=" + strokeSize + ", isSelected="
                + isSelected + ", currentSelectedItemIndex=" + currentSelectedItemIndex + ")";
    }
}
