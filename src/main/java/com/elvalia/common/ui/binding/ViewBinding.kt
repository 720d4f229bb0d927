package com.elvalia.common.ui.binding

import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A fragment's data binding of the given layout, inflated on first use (in onCreateView) and kept
 * for the fragment's life.
 */
fun <T : ViewDataBinding> Fragment.viewBinding(@LayoutRes layoutId: Int): ReadOnlyProperty<Fragment, T> =
    object : ReadOnlyProperty<Fragment, T> {
        private var binding: T? = null

        override fun getValue(thisRef: Fragment, property: KProperty<*>): T =
            binding ?: DataBindingUtil.inflate<T>(thisRef.layoutInflater, layoutId, null, false)
                .also { binding = it }
    }
