package com.elvalia.imagedriplib.view.background.state

import com.elvalia.imagedriplib.view.background.BackgroundViewState

/** The chosen background: the selection view redraws the items and scrolls if asked. */
data class BackgroundSelectedViewState(
    val backgroundViewState: BackgroundViewState,
    val selectedPosition: Int,
    val categoryIndex: Int,
    val isSelectedItemPro: Boolean,
    val scrollToPosition: Boolean
)
