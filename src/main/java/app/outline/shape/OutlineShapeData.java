/*
 * Pairs a preview drawable id with the list of drawable ids that make up one outline shape, with
 * equality, hashing and text form over both fields.
 */
package app.outline.shape;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class OutlineShapeData {
    public final int previewIcon;
    public final List<Integer> shapeList;

    public OutlineShapeData(int previewIcon, List<Integer> shapeList) {
        this.previewIcon = previewIcon;
        this.shapeList = shapeList;
    }

    public final int getPreviewIcon() {
        return previewIcon;
    }

    public final List<Integer> getShapeList() {
        return shapeList;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof OutlineShapeData) {
                OutlineShapeData other = (OutlineShapeData) o;
                // Intrinsics.areEqual is null-safe, so two instances with the same icon and null
                // lists are equal; otherwise the lists are compared element by element, in order.
                if (previewIcon == other.previewIcon && Intrinsics.areEqual(shapeList, other.shapeList)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Multiplies the icon by 31 and adds the list hash, or 0 for null; for example, icon 7
        // with a null list gives 217.
        int result = previewIcon * 31;
        List<Integer> shapeList = this.shapeList;
        return result + (shapeList != null ? shapeList.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "OutlineShapeData(previewIcon=" + previewIcon + ", shapeList=" + shapeList + ")";
    }
}
