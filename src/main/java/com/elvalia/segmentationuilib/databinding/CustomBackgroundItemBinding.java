/*
 * Fixes the shared row binding to the custom background state, so getViewState returns that type
 * without a cast.
 */
package com.elvalia.segmentationuilib.databinding;

import android.view.View;

import app.segmentation.background.state.CustomBackgroundViewState;

/** Binding of item_background_custom. */
public class CustomBackgroundItemBinding extends BackgroundItemBinding<CustomBackgroundViewState> {

    public CustomBackgroundItemBinding(View root) {
        super(root);
    }
}
