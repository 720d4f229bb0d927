/*
 * Each call to bind builds one lazily filled delegate that an activity uses for its binding
 * property.
 */
package lib.common.binding.activity.delegate

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

object ActivityDataBinder {

    /** Sets the layout as the activity's content on first use and binds it. */
    fun <T : ViewDataBinding> bind(@LayoutRes layoutId: Int): ReadOnlyProperty<Activity, T> =
        object : ReadOnlyProperty<Activity, T> {
            // Null until the first read; later reads return it without setting the content again.
            private var binding: T? = null

            override fun getValue(thisRef: Activity, property: KProperty<*>): T = binding ?: run {
                thisRef.setContentView(layoutId)
                // android.R.id.content holds the views set by setContentView, so its first child
                // is the layout's root.
                val root = (thisRef.findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0)
                DataBindingUtil.bind<T>(root, layoutId).also { binding = it }
            }
        }
}
