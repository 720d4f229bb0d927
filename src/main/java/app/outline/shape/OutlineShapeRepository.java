package app.outline.shape;

import java.util.ArrayList;

import app.Icon;

import kotlin.collections.CollectionsKt;

public final class OutlineShapeRepository {
    public static final OutlineShapeRepository INSTANCE = new OutlineShapeRepository();
    /**
     * List order sets adapter positions. This is one shared mutable list, so a change through
     * getShapes affects every later provider call. Each entry's preview icon also appears in its
     * own shapeList.
     */
    public static final ArrayList<OutlineShapeData> shapes = CollectionsKt.arrayListOf(
            new OutlineShapeData(
                    Icon.heart,
                    CollectionsKt.arrayListOf(
                            Icon.heart
                    )
            ),
            new OutlineShapeData(
                    Icon.star,
                    CollectionsKt.arrayListOf(
                            Icon.heart,
                            Icon.star
                    )
            ),
            new OutlineShapeData(
                    Icon.idea,
                    CollectionsKt.arrayListOf(
                            Icon.idea,
                            Icon.star
                    )
            ),
            new OutlineShapeData(
                    Icon.moon,
                    CollectionsKt.arrayListOf(
                            Icon.star,
                            Icon.moon,
                            Icon.idea
                    )
            )
    );

    public final ArrayList<OutlineShapeData> getShapes() {
        return shapes;
    }
}
