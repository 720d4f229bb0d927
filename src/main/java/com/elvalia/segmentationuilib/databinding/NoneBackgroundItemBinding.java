/*
 * Fixes the shared row binding to the none background state, so getViewState returns that type
 * without a cast.
 */
package com.elvalia.segmentationuilib.databinding;

import android.view.View;

import app.segmentation.background.state.NoneBackgroundViewState;

/** Binding of item_background_none. */
public class NoneBackgroundItemBinding extends BackgroundItemBinding<NoneBackgroundViewState> {

    public NoneBackgroundItemBinding(View root) {
        super(root);
    }
}
