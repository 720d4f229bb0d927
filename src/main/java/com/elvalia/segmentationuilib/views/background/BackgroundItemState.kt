package com.elvalia.segmentationuilib.views.background

import app.segmentation.background.state.BackgroundViewState

/** A new state for the background item at a list position. */
data class BackgroundItemState(val item: BackgroundViewState, val position: Int)
