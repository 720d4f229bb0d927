package modules.segmentation.ui.feature.spiral.item

import com.elvalia.segmentationuilib.R

/** A spiral row's look: its selection stroke and its size (a dimen resource). */
data class SpiralItemViewConfiguration(val strokeStyle: SpiralItemStyles.StrokeStyle, val sizeId: Int = R.dimen.segmentation_item_size)
