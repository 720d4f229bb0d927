/*
 * The three item kinds of the background list share BackgroundViewState's storage and setters and
 * differ only in type. Only the catalogue kind adds anything, its origin. Each passes null as the
 * base's last argument, and each may start without a load result.
 */
package app.segmentation.background.state

import app.photo.segmentation.views.background.data.BackgroundDataModel
import app.photo.segmentation.views.background.load.BackgroundLoadResult
import com.elvalia.segmentationuilib.views.main.model.Origin

/** The "no new background" item. */
class NoneBackgroundViewState(
    backgroundDataModel: BackgroundDataModel,
    backgroundLoadResult: BackgroundLoadResult?,
    isSelected: Boolean,
    backgroundItemViewConfiguration: BackgroundItemViewConfiguration
) : BackgroundViewState(backgroundDataModel, backgroundLoadResult, isSelected, backgroundItemViewConfiguration, null)

/** The "own photo" item; its data carries the picked photo once there is one. */
class CustomBackgroundViewState(
    backgroundDataModel: BackgroundDataModel,
    backgroundLoadResult: BackgroundLoadResult?,
    isSelected: Boolean,
    backgroundItemViewConfiguration: BackgroundItemViewConfiguration
) : BackgroundViewState(backgroundDataModel, backgroundLoadResult, isSelected, backgroundItemViewConfiguration, null)

/** A catalogue background. */
class ImageBackgroundViewState(
    backgroundDataModel: BackgroundDataModel,
    backgroundLoadResult: BackgroundLoadResult?,
    isSelected: Boolean,
    backgroundItemViewConfiguration: BackgroundItemViewConfiguration
) : BackgroundViewState(backgroundDataModel, backgroundLoadResult, isSelected, backgroundItemViewConfiguration, null) {

    /**
     * Reads through the base's getter on each access, so it follows the background item inside the
     * data model rather than a stored copy.
     */
    val origin: Origin
        get() = backgroundDataModel.background.origin
}
