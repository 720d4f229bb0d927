package modules.segmentation.ui.feature.spiral.event

import modules.segmentation.ui.feature.spiral.item.SpiralItemViewState

/** The spiral now selected, where it is, who selected it, and whether to scroll to it. */
data class SelectedSpiralItemChangedEvent(
    val selectedItem: SpiralItemViewState,
    val position: Int,
    val source: Source,
    val isSmoothScrollEnabled: Boolean
) {
    enum class Source { NONE, USER, DEEP_LINK }

    companion object {
        fun empty() = SelectedSpiralItemChangedEvent(SpiralItemViewState.empty(), -1, Source.NONE, false)
    }
}
