/*
 * Binding classes for the two list layouts. Each looks up its RecyclerView from the inflated root
 * once, at construction, and holds a view state property.
 */
package app.imagefilter.lib.databinding

import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.imagefilter.lib.R
import app.imagefilter.lib.ui.adjust.state.AdjustListViewState
import app.imagefilter.lib.ui.filter.item.FilterListViewState

/** Binding of view_filter_list. */
class ViewFilterListBinding(component: Any?, root: View) : ViewDataBinding(component, root, 0) {
    /**
     * The `!!` throws at construction if the layout has no view with this id.
     */
    val recyclerViewFilters: RecyclerView = root.findViewById<RecyclerView>(R.id.recyclerViewFilters)!!
    /**
     * This is a plain property, so setting it changes no view in this class.
     */
    var filterListViewState: FilterListViewState? = null
}

/** Binding of view_adjust_list. */
class ViewAdjustListBinding(component: Any?, root: View) : ViewDataBinding(component, root, 0) {
    /**
     * As above, construction fails if the layout has no view with this id.
     */
    val recyclerViewAdjust: RecyclerView = root.findViewById<RecyclerView>(R.id.recyclerViewAdjust)!!
    var adjustListViewState: AdjustListViewState? = null
}
