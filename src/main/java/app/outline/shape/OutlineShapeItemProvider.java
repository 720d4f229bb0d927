/*
 * Builds a fresh list with one row state per repository shape, each unselected and with selected
 * index -1. The states share the repository's OutlineShapeData objects but carry their own
 * selection fields.
 */
package app.outline.shape;

import java.util.ArrayList;

public final class OutlineShapeItemProvider {
    public static final OutlineShapeItemProvider INSTANCE = new OutlineShapeItemProvider();

    public final ArrayList<OutlineShapeItemViewState> getItemViewStates() {
        ArrayList<OutlineShapeItemViewState> resultViewStates = new ArrayList<>();
        for (OutlineShapeData shape : OutlineShapeRepository.INSTANCE.getShapes()) {
            OutlineShapeItemViewState viewState = new OutlineShapeItemViewState(shape, false, -1);
            resultViewStates.add(viewState);
        }
        return resultViewStates;
    }
}
