package modules.segmentation.ui.feature.spiral.item

/** How a spiral row marks its selection: a stroke of a colour. */
sealed class SpiralItemStyles {
    data class StrokeStyle(val strokeColor: Int, val strokeWidth: Int = 4) : SpiralItemStyles()
}
