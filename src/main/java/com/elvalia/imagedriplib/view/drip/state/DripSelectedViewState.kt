package com.elvalia.imagedriplib.view.drip.state

import com.elvalia.imagedriplib.view.drip.DripViewState

/** The chosen overlay: the selection view redraws the old and new items and scrolls if asked. */
data class DripSelectedViewState(
    val dripViewState: DripViewState,
    val selectedPosition: Int,
    val previousSelectedPosition: Int,
    val isSelectedItemPro: Boolean,
    val shouldScroll: Boolean
)
