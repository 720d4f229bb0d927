package app.imagefilter.lib.util.extensions

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

/** Inflates a layout into this custom view. */
fun <T : ViewDataBinding> ViewGroup.inflateBinding(layoutId: Int): T =
    DataBindingUtil.inflate(LayoutInflater.from(context), layoutId, this, true)
