/*
 * Tells the filter list how its rows changed: Default carries nothing, Combined carries two ints,
 * and the other four carry one int each.
 */
package com.photo.editor.ui.filter.update

/** Which rows of the filter list changed. */
sealed class FilterListUpdateEvent {
    object Default : FilterListUpdateEvent()
    class Combined(val first: Int, val second: Int) : FilterListUpdateEvent()
    class Insert(val items: Int) : FilterListUpdateEvent()
    class Add(val items: Int) : FilterListUpdateEvent()
    class Change(val items: Int) : FilterListUpdateEvent()
    class Delete(val items: Int) : FilterListUpdateEvent()
}
