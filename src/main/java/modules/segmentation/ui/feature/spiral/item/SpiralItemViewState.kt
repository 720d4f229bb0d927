package modules.segmentation.ui.feature.spiral.item

import com.elvalia.segmentationuilib.views.spiral.japper.Shape

/** One shape of the spiral list and whether it is selected. */
data class SpiralItemViewState(val shape: Shape, var isSelected: Boolean = false) {

    val id: String?
        get() = shape.shapeId

    companion object {
        fun empty() = SpiralItemViewState(Shape.empty())
    }
}
