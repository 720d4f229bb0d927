package app.overlay.list.item

import com.elvalia.filterdatalib.japper.model.FilterModel

/** A row of the overlay list: the "none" row or an overlay. */
abstract class OverlayItem {
    abstract var isSelected: Boolean
}

class OverlayItemNoneViewState(override var isSelected: Boolean = false) : OverlayItem()

class OverlayItemViewState(
    val filter: FilterModel,
    val isLocked: Boolean,
    override var isSelected: Boolean = false
) : OverlayItem() {
    var valueState: OverlayValueState = OverlayValueState(filter.defaultValue)
        private set

    /** The value in effect when the selection last moved. */
    var savedValue: Float = filter.defaultValue

    fun applyValue(value: Float) {
        valueState = OverlayValueState(value)
    }
}

data class OverlayValueState(val value: Float)
