/*
 * Mutable row state for one outline shape: it wraps its OutlineShapeData with a selected flag and
 * the adapter position last clicked. The view holder writes that position just before it hands the
 * state to the listener. getAlpha turns the flag into full or 40% opacity for the row. Equality
 * and hashing cover all three fields, so changing the flag or the index changes both results.
 */
package app.outline.shape;

import kotlin.jvm.internal.Intrinsics;

public final class OutlineShapeItemViewState {
    public final OutlineShapeData outlineShapeData;
    public boolean isSelected;
    /**
     * Set to -1 by OutlineShapeItemProvider. The view holder's click handler stores
     * getBindingAdapterPosition here, and that can also be -1 (NO_POSITION) when the row is not
     * bound to an adapter position at that moment.
     */
    public int currentSelectedItemIndex;

    public OutlineShapeItemViewState(OutlineShapeData outlineShapeData, boolean isSelected,
            int currentSelectedItemIndex) {
        this.outlineShapeData = outlineShapeData;
        this.isSelected = isSelected;
        this.currentSelectedItemIndex = currentSelectedItemIndex;
    }

    public final int getCurrentSelectedItemIndex() {
        return currentSelectedItemIndex;
    }

    public final OutlineShapeData getOutlineShapeData() {
        return outlineShapeData;
    }

    public final float getAlpha() {
        return isSelected ? 1.0F : 0.4F;
    }

    public final int getPreviewIcon() {
        return outlineShapeData.getPreviewIcon();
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
            if (o instanceof OutlineShapeItemViewState) {
                OutlineShapeItemViewState other = (OutlineShapeItemViewState) o;
                if (Intrinsics.areEqual(outlineShapeData, other.outlineShapeData)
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
        OutlineShapeData data = outlineShapeData;
        int result = (data != null ? data.hashCode() : 0) * 31;
        int selected = isSelected ? 1 : 0;
        // Example: a data hash of 0, selected, with index 2 gives (0 * 31 + 1) * 31 + 2 = 33.
        return (result + selected) * 31 + currentSelectedItemIndex;
    }

    @Override
    public String toString() {
        return "OutlineShapeItemViewState(outlineShapeData=" + outlineShapeData + ", isSelected=" + isSelected
                + ", currentSelectedItemIndex=" + currentSelectedItemIndex + ")";
    }
}
