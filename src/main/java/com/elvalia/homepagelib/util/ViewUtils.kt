/*
 * Visibility shorthands plus an activity lookup: findActivity follows baseContext through
 * ContextWrapper layers until it meets an AppCompatActivity, returning null when the chain ends
 * first, as it does for an application context.
 */
package com.elvalia.homepagelib.util

import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.appcompat.app.AppCompatActivity

object ViewUtils {
    fun gone(view: View) {
        view.visibility = View.GONE
    }

    fun hide(view: View) {
        view.visibility = View.INVISIBLE
    }

    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    fun isVisible(view: View): Boolean = view.visibility == View.VISIBLE

    fun findActivity(view: View): AppCompatActivity? = findActivity(view.context)

    fun findActivity(context: Context): AppCompatActivity? {
        var current: Context? = context
        while (current is ContextWrapper) {
            if (current is AppCompatActivity) return current
            current = current.baseContext
        }
        return null
    }
}
