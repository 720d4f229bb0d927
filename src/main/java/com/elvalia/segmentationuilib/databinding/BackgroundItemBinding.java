/*
 * Holds the views of one background list row, found by id in the inflated root, plus a typed view
 * state. Setting the state also shows or hides the selection border, so the border follows the
 * state given by the last setViewState call.
 */
package com.elvalia.segmentationuilib.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import app.segmentation.background.state.BackgroundViewState;

import com.elvalia.segmentationuilib.R;

/** Binding of an item_background_* layout: the icon, its border (shown when selected) and the sizing placeholder. */
public class BackgroundItemBinding<S extends BackgroundViewState> extends ViewDataBinding {
    public final ImageView imageView;
    public final FrameLayout layoutStroke;
    public final FrameLayout layoutPlaceholder;
    /**
     * Null until setViewState is first called, so getViewState returns null on a fresh binding.
     */
    private S viewState;

    public BackgroundItemBinding(View root) {
        super(null, root, 0);
        imageView = root.findViewById(R.id.imageView);
        layoutStroke = root.findViewById(R.id.layoutStroke);
        layoutPlaceholder = root.findViewById(R.id.layoutPlaceholder);
    }

    public S getViewState() {
        return viewState;
    }

    public void setViewState(S viewState) {
        this.viewState = viewState;
        // INVISIBLE rather than GONE keeps the border's space in the layout, so selecting a row
        // does not shift its icon. A null state throws NullPointerException here.
        layoutStroke.setVisibility(viewState.isSelected() ? View.VISIBLE : View.INVISIBLE);
    }
}
