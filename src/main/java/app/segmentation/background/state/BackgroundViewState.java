/*
 * Base of the background list's item states. The data model and view configuration are fixed at
 * construction, while the load result and selection change through setters on the same object. The
 * Kotlin subclasses pass null for the last argument.
 */
package app.segmentation.background.state;

import app.photo.segmentation.views.background.data.BackgroundDataModel;
import app.photo.segmentation.views.background.load.BackgroundLoadResult;

/**
 * The state of one item of the background list: its data, its load result, whether it is
 * selected, and how it is drawn. The last constructor argument is unused.
 */
public abstract class BackgroundViewState {

    private final BackgroundDataModel backgroundDataModel;
    /**
     * May be null: the subclasses accept a nullable load result.
     */
    private BackgroundLoadResult backgroundLoadResult;
    private boolean selected;
    private final BackgroundItemViewConfiguration backgroundItemViewConfiguration;

    public BackgroundViewState(BackgroundDataModel backgroundDataModel, BackgroundLoadResult backgroundLoadResult, boolean selected,
                               BackgroundItemViewConfiguration backgroundItemViewConfiguration, Object marker) {
        this.backgroundDataModel = backgroundDataModel;
        this.backgroundLoadResult = backgroundLoadResult;
        this.selected = selected;
        this.backgroundItemViewConfiguration = backgroundItemViewConfiguration;
    }

    public BackgroundDataModel getBackgroundDataModel() {
        return backgroundDataModel;
    }

    public BackgroundItemViewConfiguration getBackgroundItemViewConfiguration() {
        return backgroundItemViewConfiguration;
    }

    public BackgroundLoadResult getBackgroundLoadResult() {
        return backgroundLoadResult;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Replaces the result on the same object, so whoever holds this state sees the new progress on
     * its next read.
     */
    public void setBackgroundLoadResult(BackgroundLoadResult backgroundLoadResult) {
        this.backgroundLoadResult = backgroundLoadResult;
    }

    /**
     * Selection is a plain flag; nothing here clears it on other items.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
