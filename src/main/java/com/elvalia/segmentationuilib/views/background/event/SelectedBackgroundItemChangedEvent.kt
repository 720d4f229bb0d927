package com.elvalia.segmentationuilib.views.background.event

import app.photo.segmentation.views.background.data.BackgroundDataModel

/** The background item now selected, where it is, where the previous one was, and whether to scroll to it. */
data class SelectedBackgroundItemChangedEvent(
    val item: BackgroundDataModel,
    val index: Int,
    val previousIndex: Int,
    val smoothScroll: Boolean
)
