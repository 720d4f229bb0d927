/*
 * Holds the spiral panel's list, its hue and saturation seek bars and its category tab bar, all
 * found by id in the inflated root. It also keeps the last spiral selection-change event given to
 * it. Storing that event touches no view; the event is only handed back by the getter, so anything
 * that reacts to it must read it from there.
 */
package com.elvalia.segmentationuilib.databinding;

import android.view.View;
import android.widget.SeekBar;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalia.segmentationuilib.R;
import com.google.android.material.tabs.TabLayout;

import modules.segmentation.ui.feature.spiral.event.SelectedSpiralItemChangedEvent;

/** Binding of layout_spiral_selection. */
public class SpiralSelectionBinding extends ViewDataBinding {
    public final RecyclerView spiralRecyclerView;
    public final SeekBar spiralHueSeekBar;
    public final SeekBar spiralSaturationSeekBar;
    public final TabLayout spiralCategoriesTabLayout;
    /**
     * Null until the setter is first called.
     */
    private SelectedSpiralItemChangedEvent selectedSpiralItemChangedEvent;

    public SpiralSelectionBinding(View root) {
        super(null, root, 0);
        spiralRecyclerView = root.findViewById(R.id.spiralRecyclerView);
        spiralHueSeekBar = root.findViewById(R.id.spiralHueSeekBar);
        spiralSaturationSeekBar = root.findViewById(R.id.spiralSaturationSeekBar);
        spiralCategoriesTabLayout = root.findViewById(R.id.spiralCategoriesTabLayout);
    }

    public SelectedSpiralItemChangedEvent getSelectedSpiralItemChangedEvent() {
        return selectedSpiralItemChangedEvent;
    }

    /**
     * Replaces any earlier event without notifying anyone.
     */
    public void setSelectedSpiralItemChangedEvent(SelectedSpiralItemChangedEvent event) {
        selectedSpiralItemChangedEvent = event;
    }
}
