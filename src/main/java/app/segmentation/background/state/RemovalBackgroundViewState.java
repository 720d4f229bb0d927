/*
 * Holds the changing list state of the background removal item and turns it into the Android
 * visibility flags and percent label that its row can show. The data model and item configuration
 * are fixed at construction, while the load result and the selection flag change through the
 * setters. Every derived getter reads the current values again on each call. The four values are
 * passed up to BackgroundViewState and also kept in this class, and the overridden getters return
 * these local copies. Equality and hashing cover all four values, so a new load result or
 * selection changes how the item compares.
 */
package app.segmentation.background.state;

import app.photo.segmentation.views.background.data.BackgroundDataModel;
import app.photo.segmentation.views.background.load.BackgroundLoadResult;

import kotlin.jvm.internal.Intrinsics;

/**
 * Defines the state of the background removal item in the background list.
 */
public final class RemovalBackgroundViewState extends BackgroundViewState {

    public final BackgroundDataModel backgroundDataModel;
    /**
     * Can be null, meaning no load has been reported yet. Both visibility getters then return 8
     * (View.GONE).
     */
    public BackgroundLoadResult backgroundLoadResult;
    public boolean isSelected;
    public final BackgroundItemViewConfiguration backgroundItemViewConfiguration;

    public RemovalBackgroundViewState(BackgroundDataModel backgroundDataModel, BackgroundLoadResult _backgroundLoadResult, boolean isSelected, BackgroundItemViewConfiguration backgroundItemViewConfiguration) {
        super(backgroundDataModel, _backgroundLoadResult, isSelected, backgroundItemViewConfiguration, null);
        // Only the data model and the configuration are checked here; the load result may be
        // passed as null.
        Intrinsics.checkNotNullParameter(backgroundDataModel, "backgroundDataModel");
        Intrinsics.checkNotNullParameter(backgroundItemViewConfiguration, "backgroundItemViewConfiguration");
        this.backgroundDataModel = backgroundDataModel;
        this.backgroundLoadResult = _backgroundLoadResult;
        this.isSelected = isSelected;
        this.backgroundItemViewConfiguration = backgroundItemViewConfiguration;
    }


    @Override
    public BackgroundDataModel getBackgroundDataModel() {
        return this.backgroundDataModel;
    }

    @Override
    public BackgroundItemViewConfiguration getBackgroundItemViewConfiguration() {
        return this.backgroundItemViewConfiguration;
    }

    @Override
    public BackgroundLoadResult getBackgroundLoadResult() {
        return this.backgroundLoadResult;
    }

    @Override
    public boolean isSelected() {
        return this.isSelected;
    }

    @Override
    public void setBackgroundLoadResult(BackgroundLoadResult backgroundLoadResult) {
        this.backgroundLoadResult = backgroundLoadResult;
    }

    @Override
    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    public final int getConfigurationId() {
        return getBackgroundItemViewConfiguration().getConfigurationId();
    }

    /**
     * Returns 0 (View.VISIBLE) only when a load result exists and reports isLoaded(); a null or
     * unloaded result gives 8 (View.GONE).
     */
    public final int getLoadResultVisibility() {
        BackgroundLoadResult backgroundLoadResult = getBackgroundLoadResult();
        return (backgroundLoadResult == null || !backgroundLoadResult.isLoaded()) ? 8 : 0;
    }

    /**
     * The int cast drops any fraction of the percent, so a percent of 42.9 yields "%42".
     */
    public final String getPercentText() {
        BackgroundLoadResult backgroundLoadResult = getBackgroundLoadResult();
        return "%" + (backgroundLoadResult != null ? Integer.valueOf((int) backgroundLoadResult.getPercent()) : null);
    }

    /**
     * Returns 0 only when the item is selected or holds a LoadedBackgroundResult, and the result
     * is also non-null with isOverlayVisible() true. For example, a selected item with a null
     * result gives 8, and an unselected result that is not LoadedBackgroundResult gives 8 whatever
     * its overlay flag.
     */
    public final int getOverlayVisibility() {
        BackgroundLoadResult backgroundLoadResult = getBackgroundLoadResult();
        if (getBackgroundLoadResult() instanceof BackgroundLoadResult.LoadedBackgroundResult || isSelected()) {
            if (backgroundLoadResult != null && backgroundLoadResult.isOverlayVisible()) {
                return 0;
            }
            return 8;
        }
        return 8;
    }


    @Override
    public boolean equals(Object obj) {
        // Compares the four values through the getters; the same reference gives true at once, and
        // any other type gives false.
        if (this != obj) {
            if (obj instanceof RemovalBackgroundViewState) {
                RemovalBackgroundViewState removalBackgroundItemViewState = (RemovalBackgroundViewState) obj;
                if (!Intrinsics.areEqual(getBackgroundDataModel(), removalBackgroundItemViewState.getBackgroundDataModel()) || !Intrinsics.areEqual(getBackgroundLoadResult(), removalBackgroundItemViewState.getBackgroundLoadResult()) || isSelected() != removalBackgroundItemViewState.isSelected() || !Intrinsics.areEqual(getBackgroundItemViewConfiguration(), removalBackgroundItemViewState.getBackgroundItemViewConfiguration())) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }


    @Override
    public int hashCode() {
        BackgroundDataModel backgroundDataModel = getBackgroundDataModel();
        int i = 0;
        // Builds hash = ((model*31 + result)*31 + (selected ? 1 : 0))*31 + config, with a null
        // value adding 0. For example, hashes 2, 3, selected and 5 give ((2*31+3)*31+1)*31+5 =
        // 62501.
        int hashCode = (backgroundDataModel != null ? backgroundDataModel.hashCode() : 0) * 31;
        BackgroundLoadResult backgroundLoadResult = getBackgroundLoadResult();
        int hashCode2 = (hashCode + (backgroundLoadResult != null ? backgroundLoadResult.hashCode() : 0)) * 31;
        int hashCode3 = (hashCode2 + (isSelected() ? 1 : 0)) * 31;
        BackgroundItemViewConfiguration backgroundItemViewConfiguration = getBackgroundItemViewConfiguration();
        if (backgroundItemViewConfiguration != null) {
            i = backgroundItemViewConfiguration.hashCode();
        }
        return hashCode3 + i;
    }


    @Override
    public String toString() {
        return "RemoveBackgroundItemViewState(backgroundDataModel=" + getBackgroundDataModel() + ", backgroundLoadResult=" + getBackgroundLoadResult() + ", isSelected=" + isSelected() + ", backgroundItemViewConfiguration=" + getBackgroundItemViewConfiguration() + ")";
    }
}
