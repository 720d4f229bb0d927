/*
 * Thin wrappers that inflate a data-binding layout through the context's LayoutInflater and add a
 * child view to a parent.
 */
package net.elvalia.stickerkeyboardlib.util.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

object LayoutViewHelper {

    /**
     * With attachToParent false, parent only supplies layout params for the inflated root and the
     * root is not added to it.
     */
    fun inflate(context: Context, layoutId: Int, parent: ViewGroup?, attachToParent: Boolean): ViewDataBinding? =
        DataBindingUtil.inflate(LayoutInflater.from(context), layoutId, parent, attachToParent)

    fun addChildView(parent: ViewGroup, child: View) {
        parent.addView(child)
    }
}
