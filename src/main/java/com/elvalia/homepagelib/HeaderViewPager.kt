/*
 * A ViewPager whose swiping setSwipingEnabled can switch off and back on.
 */
package com.elvalia.homepagelib

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/** The header pager; swiping can be turned off. */
class HeaderViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    private var swipingEnabled = true

    fun setSwipingEnabled(enabled: Boolean) {
        swipingEnabled = enabled
    }

    /**
     * When disabled, super is never called, so the pager neither takes touches from its children
     * nor drags pages with its own.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = swipingEnabled && super.onInterceptTouchEvent(ev)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean = swipingEnabled && super.onTouchEvent(ev)
}
