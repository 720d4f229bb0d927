package app.segmentation.background.state

import com.elvalia.segmentationuilib.R

/** A background list item's look: its style, icon size in pixels, corner radius (a dimen resource) and id. */
data class BackgroundItemViewConfiguration(
    val backgroundItemViewStyle: BackgroundItemViewStyle,
    val width: Int = 0,
    val height: Int = 0,
    val cornerRadiusId: Int = R.dimen.background_item_corner_radius,
    val configurationId: Int = 0
)
