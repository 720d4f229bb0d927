/*
 * Holds the background list and its category tabs, each found once by id, plus the selected item
 * state, which is only stored and read back.
 */
package com.elvalia.imagedriplib.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalia.imagedriplib.R;
import com.elvalia.imagedriplib.view.background.state.BackgroundSelectedViewState;
import com.google.android.material.tabs.TabLayout;

/** The binding of drip_layout_background_selection (named for its view). */
public class ImageBackgroundSelectionBinding extends ViewDataBinding {
    public final RecyclerView backgroundRecyclerView;
    public final TabLayout backgroundCategoriesTabLayout;
    private BackgroundSelectedViewState selectedItemViewState;

    public ImageBackgroundSelectionBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        // Either field is null when its id is absent from the inflated layout.
        backgroundRecyclerView = root.findViewById(R.id.backgroundRecyclerView);
        backgroundCategoriesTabLayout = root.findViewById(R.id.backgroundCategoriesTabLayout);
    }

    public void setSelectedItemViewState(BackgroundSelectedViewState selectedItemViewState) {
        // No view is updated here; readers fetch the value through getSelectedItemViewState.
        this.selectedItemViewState = selectedItemViewState;
    }

    public BackgroundSelectedViewState getSelectedItemViewState() {
        return selectedItemViewState;
    }
}
