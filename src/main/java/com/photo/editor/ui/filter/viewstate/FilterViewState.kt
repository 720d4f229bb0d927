package com.photo.editor.ui.filter.viewstate

import com.elvalia.filterdatalib.japper.model.FilterModel
import com.elvalia.filterdatalib.japper.model.FilterProgressDirection

/** A row of the filter list: the "none" row or a filter. */
abstract class FilterViewState {
    abstract var isSelected: Boolean
}

class FilterItemNoneViewState(override var isSelected: Boolean = false) : FilterViewState()

class FilterItemViewState(
    val filterModel: FilterModel,
    val isLocked: Boolean,
    var value: Float = filterModel.defaultValue,
    override var isSelected: Boolean = false
) : FilterViewState() {
    /** The value in effect when the selection last moved. */
    var oldValue: Float = value

    val valueInfo: FilterValueInfo get() = FilterValueInfo(value, filterModel.direction)
}

data class FilterValueInfo(val value: Float, val direction: FilterProgressDirection)
