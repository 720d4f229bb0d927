/*
 * Inflates data-binding layouts with the parent's context, attaching the root to the parent, and
 * returns the binding typed as the caller asks.
 */
package lib.common.filter.util.binding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

object BindingInflater {
    /** Inflates a layout into this custom view. */
    fun <T : ViewDataBinding> bind(parent: ViewGroup, layoutId: Int): T =
        DataBindingUtil.inflate(LayoutInflater.from(parent.context), layoutId, parent, true)
}
