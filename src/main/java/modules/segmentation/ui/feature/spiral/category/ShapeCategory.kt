package modules.segmentation.ui.feature.spiral.category

import com.elvalia.segmentationuilib.views.spiral.japper.ShapeCategoryTitle
import modules.segmentation.ui.feature.spiral.item.SpiralItemViewState

/** A tab of the spiral panel: its name, its translated titles and its shapes. */
data class ShapeCategory(
    val name: String?,
    val titles: List<ShapeCategoryTitle>?,
    val items: List<SpiralItemViewState>
)
