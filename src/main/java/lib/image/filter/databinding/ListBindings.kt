/*
 * Typed bindings for the glitch and overlay list layouts. Each looks up its RecyclerView once when
 * built and holds a view state that starts null.
 */
package lib.image.filter.databinding

import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import lib.image.filter.R
import lib.image.filter.ui.glitch.item.GlitchListViewState
import lib.image.filter.ui.overlay.item.OverlayListViewState

/** Binding of view_glitch_list. */
class GlitchListBinding(component: Any?, root: View) : ViewDataBinding(component, root, 0) {
    /**
     * The !! makes construction throw if the root has no view with this id.
     */
    val recyclerViewGlitches: RecyclerView = root.findViewById<RecyclerView>(R.id.recyclerViewGlitches)!!
    var glitchListViewState: GlitchListViewState? = null
}

/** Binding of view_overlay_list. */
class OverlayListBinding(component: Any?, root: View) : ViewDataBinding(component, root, 0) {
    val recyclerViewOverlays: RecyclerView = root.findViewById<RecyclerView>(R.id.recyclerViewOverlays)!!
    var overlayListViewState: OverlayListViewState? = null
}
