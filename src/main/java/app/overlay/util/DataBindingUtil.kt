package app.overlay.util

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding

object DataBindingUtil {
    /** Inflates a list row for this parent, not attached (the RecyclerView adds it). */
    fun <T : ViewDataBinding> inflate(parent: ViewGroup, layoutResId: Int): T =
        androidx.databinding.DataBindingUtil.inflate(LayoutInflater.from(parent.context), layoutResId, parent, false)
}
