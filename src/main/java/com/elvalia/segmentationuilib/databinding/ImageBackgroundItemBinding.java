/*
 * Fixes the shared row binding to the image background state, so getViewState returns that type
 * without a cast.
 */
package com.elvalia.segmentationuilib.databinding;

import android.view.View;

import app.segmentation.background.state.ImageBackgroundViewState;

/** Binding of item_background_image. */
public class ImageBackgroundItemBinding extends BackgroundItemBinding<ImageBackgroundViewState> {

    public ImageBackgroundItemBinding(View root) {
        super(root);
    }
}
