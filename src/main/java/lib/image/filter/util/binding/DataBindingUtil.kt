/*
 * Inflates a binding layout into a parent and attaches it, calling androidx's DataBindingUtil by
 * its full name because this object has the same name.
 */
package lib.image.filter.util.binding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding

object DataBindingUtil {
    /** Inflates a layout into this custom view. */
    fun <T : ViewDataBinding> inflate(parent: ViewGroup, layoutId: Int): T =
        androidx.databinding.DataBindingUtil.inflate(LayoutInflater.from(parent.context), layoutId, parent, true)
}
