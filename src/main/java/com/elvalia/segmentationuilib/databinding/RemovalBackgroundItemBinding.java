/*
 * Fixes the shared row binding to the removal background state, so getViewState returns that type
 * without a cast.
 */
package com.elvalia.segmentationuilib.databinding;

import android.view.View;

import app.segmentation.background.state.RemovalBackgroundViewState;

/** Binding of item_background_removal. */
public class RemovalBackgroundItemBinding extends BackgroundItemBinding<RemovalBackgroundViewState> {

    public RemovalBackgroundItemBinding(View root) {
        super(root);
    }
}
