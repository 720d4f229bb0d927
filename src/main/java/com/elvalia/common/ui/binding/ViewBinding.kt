package com.elvalia.common.ui.binding

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A fragment's binding, inflated from the layout on first use and again for each new view.
 */
fun <T : ViewDataBinding> viewBinding(layoutId: Int): ReadOnlyProperty<Fragment, T> =
    object : ReadOnlyProperty<Fragment, T> {
        private var binding: T? = null

        override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
            val current = binding
            if (current != null && (thisRef.view == null || thisRef.view === current.root)) {
                return current
            }
            return DataBindingUtil.inflate<T>(thisRef.layoutInflater, layoutId, null, false)
                .also { binding = it }
        }
    }
