/*
 * Holds the background panel's list, its category tab bar and its saturation seek bar, all found
 * by id in the inflated root. It also keeps the last selection-change event passed to setEvent;
 * storing the event updates no view here.
 */
package com.elvalia.segmentationuilib.databinding;

import android.view.View;
import android.widget.SeekBar;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalia.segmentationuilib.R;
import com.elvalia.segmentationuilib.views.background.event.SelectedBackgroundItemChangedEvent;
import com.google.android.material.tabs.TabLayout;

/** Binding of layout_background_selection. */
public class BackgroundSelectionBinding extends ViewDataBinding {
    public final RecyclerView backgroundRecyclerView;
    public final TabLayout backgroundCategoriesTabLayout;
    public final SeekBar backgroundSaturationSeekBar;
    /**
     * Null until setEvent is first called.
     */
    private SelectedBackgroundItemChangedEvent event;

    public BackgroundSelectionBinding(View root) {
        // Passing a null component and zero local fields means this binding observes no data of
        // its own; every view update is done by whoever reads the fields.
        super(null, root, 0);
        backgroundRecyclerView = root.findViewById(R.id.backgroundRecyclerView);
        backgroundCategoriesTabLayout = root.findViewById(R.id.backgroundCategoriesTabLayout);
        backgroundSaturationSeekBar = root.findViewById(R.id.backgroundSaturationSeekBar);
    }

    public SelectedBackgroundItemChangedEvent getEvent() {
        return event;
    }

    public void setEvent(SelectedBackgroundItemChangedEvent event) {
        this.event = event;
    }
}
