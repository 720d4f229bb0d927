/*
 * Pairs the adjust rows with the selected row, which may be null.
 */
package app.imagefilter.lib.ui.adjust.state

import app.imagefilter.lib.ui.adjust.AdjustItem

data class AdjustListViewState(
    val items: List<AdjustItem>,
    val selectedItem: AdjustItem?
)
