/*
 * Row bindings for the filter and glitch lists that write their view state straight into the root
 * view. Filter and glitch rows show the item's name on a TextView root, adding a " PRO" suffix
 * when the item is locked. Every row, including the none rows, marks its root selected from the
 * state's flag, and a null state clears that mark.
 */
package com.photo.editor.databinding

import android.view.View
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.photo.editor.ui.filter.viewstate.FilterItemNoneViewState
import com.photo.editor.ui.filter.viewstate.FilterItemViewState
import com.photo.editor.ui.glitch.viewstate.GlitchItemNoneViewState
import com.photo.editor.ui.glitch.viewstate.GlitchItemViewState

/** Binding of item_filter_list: a row showing the filter's name, marked when selected. */
class ItemFilterListBinding(component: Any?, root: View) : ViewDataBinding(component, root, 0) {
    /**
     * The setter casts root to TextView, so a layout whose root is another view type throws
     * ClassCastException. For example, a locked filter named Glow shows "Glow PRO".
     */
    var viewState: FilterItemViewState? = null
        set(value) {
            field = value
            (root as TextView).text = value?.filterModel?.filterName + if (value?.isLocked == true) " PRO" else ""
            // The root's selected flag drives any state-list drawable or colour selector the row
            // layout uses.
            root.isSelected = value?.isSelected == true
        }
}

/** Binding of item_filter_list_none: the "none" row. */
class ItemFilterListNoneBinding(component: Any?, root: View) : ViewDataBinding(component, root, 0) {
    var viewState: FilterItemNoneViewState? = null
        set(value) {
            field = value
            // The none row shows no text; only its selected mark follows the state.
            root.isSelected = value?.isSelected == true
        }
}

/** Binding of item_glitch_list. */
class ItemGlitchListBinding(component: Any?, root: View) : ViewDataBinding(component, root, 0) {
    /**
     * Same as the filter row, but the name is read from filter.filterName.
     */
    var viewState: GlitchItemViewState? = null
        set(value) {
            field = value
            (root as TextView).text = value?.filter?.filterName + if (value?.isLocked == true) " PRO" else ""
            root.isSelected = value?.isSelected == true
        }
}

/** Binding of item_glitch_list_none. */
class ItemGlitchListNoneBinding(component: Any?, root: View) : ViewDataBinding(component, root, 0) {
    var viewState: GlitchItemNoneViewState? = null
        set(value) {
            field = value
            // Only the selected mark follows the state.
            root.isSelected = value?.isSelected == true
        }
}
