/*
 * Pairs the filter rows with an update event, which defaults to FilterListUpdateEvent.Default.
 */
package app.imagefilter.lib.ui.filter.item

import com.photo.editor.ui.filter.update.FilterListUpdateEvent
import com.photo.editor.ui.filter.viewstate.FilterViewState

data class FilterListViewState(
    val items: List<FilterViewState>,
    val change: FilterListUpdateEvent = FilterListUpdateEvent.Default
)
