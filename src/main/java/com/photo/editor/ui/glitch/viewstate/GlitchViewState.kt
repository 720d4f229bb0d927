package com.photo.editor.ui.glitch.viewstate

import com.elvalia.filterdatalib.japper.model.FilterModel

/** A row of the glitch list: the "none" row or a glitch. */
abstract class GlitchViewState {
    abstract var isSelected: Boolean
}

class GlitchItemNoneViewState(override var isSelected: Boolean = false) : GlitchViewState()

class GlitchItemViewState(
    val filter: FilterModel,
    val isLocked: Boolean,
    override var isSelected: Boolean = false
) : GlitchViewState() {
    var valueState: GlitchValueState = GlitchValueState(filter.defaultValue)
        private set

    /** The value in effect when the selection last moved. */
    var savedValue: Float = filter.defaultValue

    fun applyValue(value: Float) {
        valueState = GlitchValueState(value)
    }
}

data class GlitchValueState(val value: Float)
