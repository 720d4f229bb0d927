/*
 * Pairs the overlay rows to show with their update event, Empty unless given.
 */
package lib.image.filter.ui.overlay.item

import app.overlay.list.item.OverlayItem
import app.overlay.list.update.OverlayListUpdateEvent

data class OverlayListViewState(
    val items: List<OverlayItem>,
    val event: OverlayListUpdateEvent = OverlayListUpdateEvent.Empty
)
