/*
 * Binds the drip overlay list: its recycler view is found once by id, and the selected drip state
 * is only stored here and read back by getViewState, without changing any view.
 */
package com.elvalia.imagedriplib.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalia.imagedriplib.R;
import com.elvalia.imagedriplib.view.drip.state.DripSelectedViewState;

public class LayoutDripSelectionBinding extends ViewDataBinding {
    public final RecyclerView dripdRecyclerView;
    private DripSelectedViewState viewState;

    public LayoutDripSelectionBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        dripdRecyclerView = root.findViewById(R.id.dripdRecyclerView);
    }

    public void setViewState(DripSelectedViewState viewState) {
        this.viewState = viewState;
    }

    public DripSelectedViewState getViewState() {
        return viewState;
    }
}
