package app.makeup.effects;

import android.renderscript.RenderScript;

/**
 * The script context an outline's bounds are computed with (the render thread creates it as
 * its outline script).
 */
public class HistogramFaceLandmarks {
    public RenderScript rs;

    public HistogramFaceLandmarks(RenderScript rs) {
        this.rs = rs;
    }
}
