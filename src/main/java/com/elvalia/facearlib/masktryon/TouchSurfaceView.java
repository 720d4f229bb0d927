package com.elvalia.facearlib.masktryon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/** The face camera's preview surface; TrackerFragment listens to its touches. */
public class TouchSurfaceView extends SurfaceView {
    public TouchSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
