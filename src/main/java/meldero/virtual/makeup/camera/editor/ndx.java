package meldero.virtual.makeup.camera.editor;

import android.content.Context;

/** Holds the application context for the splash screen, which keeps it as its context helper. */
public class ndx {
    final Context context;

    public ndx(Context context) {
        this.context = context;
    }
}
