/*
 * Holds the segmentation screen's tab bar and its four control panels, all found by id in the
 * inflated root. setInitialViewState rebuilds the tab bar from an initial view state, taking each
 * tab's title from a table indexed by the type's ordinal. Because each tab carries its
 * SegmentationType as its tag, a tab-selection listener can read the type back to decide which
 * panel to show.
 */
package com.elvalia.segmentationuilib.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.imaging.segmentation.SegmentationInitialViewState;

import com.elvalia.segmentationuilib.R;
import com.elvalia.segmentationuilib.SegmentationType;
import com.elvalia.segmentationuilib.views.background.selection.ImageBackgroundSelectionView;
import com.elvalia.segmentationuilib.views.blur.ImageBlurControlView;
import com.elvalia.segmentationuilib.views.motion.ImageMotionControllerView;
import com.elvalia.segmentationuilib.views.spiral.selection.ImageSpiralSelectionView;
import com.google.android.material.tabs.TabLayout;

/** Binding of view_segmentation_controller: the panels and the tab bar. */
public class SegmentationControllerBinding extends ViewDataBinding {
    public final TabLayout tabLayoutSegmentation;
    public final ImageSpiralSelectionView spiralControl;
    public final ImageBackgroundSelectionView backgroundControl;
    public final ImageMotionControllerView motionControl;
    public final ImageBlurControlView blurControl;

    public SegmentationControllerBinding(View root) {
        super(null, root, 0);
        tabLayoutSegmentation = root.findViewById(R.id.tabLayoutSegmentation);
        spiralControl = root.findViewById(R.id.spiralControl);
        backgroundControl = root.findViewById(R.id.backgroundControl);
        motionControl = root.findViewById(R.id.motionControl);
        blurControl = root.findViewById(R.id.blurControl);
    }

    /** One tab per configured type, tagged with it; the initial type's tab is selected. */
    public void setInitialViewState(SegmentationInitialViewState initialViewState) {
        // Clearing first lets a second call replace the tabs instead of appending another set
        // after the old ones.
        tabLayoutSegmentation.removeAllTabs();
        for (SegmentationType type : initialViewState.getTabConfig().getTabs()) {
            // The title comes from the type's ordinal, so the first declared type gets the spiral
            // title and the third gets the motion title. A type with ordinal 4 or more would throw
            // ArrayIndexOutOfBoundsException.
            TabLayout.Tab tab = tabLayoutSegmentation.newTab().setTag(type).setText(TAB_TITLES[type.ordinal()]);
            // Passing true selects the tab as it is added. When no configured type equals the
            // selected type, this call selects no tab.
            tabLayoutSegmentation.addTab(tab, type == initialViewState.getSelectedType());
        }
    }

    /**
     * Indexed by SegmentationType ordinal, so these four entries must stay in the enum's
     * declaration order: spiral, background, motion, blur.
     */
    private static final int[] TAB_TITLES = {
            R.string.segmentation_tab_spiral, R.string.segmentation_tab_background,
            R.string.segmentation_tab_motion, R.string.segmentation_tab_blur};
}
