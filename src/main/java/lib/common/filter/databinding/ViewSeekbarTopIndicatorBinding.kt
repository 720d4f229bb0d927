/*
 * Gives typed access to the seekbar indicator's two views, looked up once when the binding is
 * built.
 */
package lib.common.filter.databinding

import android.view.View
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.elvalia.imagefilterlib.R

/** Binding of view_seekbar_top_indicator: the bubble and its label. */
class ViewSeekbarTopIndicatorBinding(component: Any?, root: View) : ViewDataBinding(component, root, 0) {
    /**
     * The !! makes construction throw if the root lacks this id.
     */
    val seekbarIndicatorView: View = root.findViewById<View>(R.id.seekbarIndicatorView)!!
    val seekbarIndicatorTextView: TextView = root.findViewById<TextView>(R.id.seekbarIndicatorTextView)!!
}
