/*
 * Holds the fixed catalogue of outline shapes as one static list, built once when the class loads.
 * getShapes returns that same mutable instance rather than a copy. Any change a caller makes to it
 * is therefore seen by every later reader, including OutlineShapeItemProvider.
 */
package app.outline.shape;

import java.util.ArrayList;

import meldero.virtual.makeup.camera.editor.R;

import kotlin.collections.CollectionsKt;

public final class OutlineShapeRepository {
    public static final OutlineShapeRepository INSTANCE = new OutlineShapeRepository();
    /**
     * Four entries, each pairing a preview icon with one to three drawable ids. Each preview icon
     * also appears in its own entry's list.
     */
    public static final ArrayList<OutlineShapeData> shapes = CollectionsKt.arrayListOf(
            new OutlineShapeData(
                    R.drawable.heart,
                    CollectionsKt.arrayListOf(
                            R.drawable.heart
                    )
            ),
            new OutlineShapeData(
                    R.drawable.star,
                    CollectionsKt.arrayListOf(
                            R.drawable.heart,
                            R.drawable.star
                    )
            ),
            new OutlineShapeData(
                    R.drawable.idea,
                    CollectionsKt.arrayListOf(
                            R.drawable.idea,
                            R.drawable.star
                    )
            ),
            new OutlineShapeData(
                    R.drawable.moon,
                    CollectionsKt.arrayListOf(
                            R.drawable.star,
                            R.drawable.moon,
                            R.drawable.idea
                    )
            )
    );

    public final ArrayList<OutlineShapeData> getShapes() {
        return shapes;
    }
}
