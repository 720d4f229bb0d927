package app.resources.ids;

import meldero.virtual.makeup.camera.editor.R;

/** Dimension ids of the promoted-app card. */
public final class PromoDimens {
    public static final int sizeMainBottomIcon = R.dimen.size_main_bottom_icon;

    private PromoDimens() {
    }
}
