/*
 * Hand-written bindings for the two overlay row layouts. Setting viewState updates the root view
 * at once.
 */
package app.overlay.databinding

import android.view.View
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import app.overlay.list.item.OverlayItemNoneViewState
import app.overlay.list.item.OverlayItemViewState

/** Binding of item_overlay_list. */
class ItemOverlayListBinding(component: Any?, root: View) : ViewDataBinding(component, root, 0) {
    var viewState: OverlayItemViewState? = null
        set(value) {
            field = value
            (root as TextView).text = value?.filter?.filterName + if (value?.isLocked == true) " PRO" else ""
            root.isSelected = value?.isSelected == true
        }
}

/** Binding of item_overlay_list_none. */
class ItemOverlayListNoneBinding(component: Any?, root: View) : ViewDataBinding(component, root, 0) {
    var viewState: OverlayItemNoneViewState? = null
        set(value) {
            field = value
            // A null state counts as not selected.
            root.isSelected = value?.isSelected == true
        }
}
