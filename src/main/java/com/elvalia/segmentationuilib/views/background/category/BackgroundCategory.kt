package com.elvalia.segmentationuilib.views.background.category

import app.segmentation.background.state.BackgroundViewState
import com.elvalia.segmentationuilib.views.background.japper.BackgroundCategoryTitle

/** A tab of the background panel: its name, its translated titles and its items. */
data class BackgroundCategory(
    val name: String?,
    val titles: List<BackgroundCategoryTitle>?,
    val items: List<BackgroundViewState>
)
