/*
 * Empty means no rows changed. Each other case carries Int item values, and Replace carries one
 * for the old rows and one for the new.
 */
package app.overlay.list.update

/** Which rows of the overlay list changed. */
sealed class OverlayListUpdateEvent {
    object Empty : OverlayListUpdateEvent()
    class Replace(val oldItems: Int, val newItems: Int) : OverlayListUpdateEvent()
    class Remove(val items: Int) : OverlayListUpdateEvent()
    class Insert(val items: Int) : OverlayListUpdateEvent()
    class Add(val items: Int) : OverlayListUpdateEvent()
    class Update(val items: Int) : OverlayListUpdateEvent()
}
