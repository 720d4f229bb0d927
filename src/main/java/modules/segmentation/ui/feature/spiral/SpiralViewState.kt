package modules.segmentation.ui.feature.spiral

/** A spiral whose row changed: its category and its list position. */
data class SpiralViewState(val categoryId: Int, val spiralIndex: Int)
