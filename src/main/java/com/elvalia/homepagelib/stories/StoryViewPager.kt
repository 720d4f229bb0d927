package com.elvalia.homepagelib.stories

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

/**
 * The story pager: swipes left and right change story; a tap on the left or right third goes to
 * the previous or next page; a swipe up or down, a hold and the navigate button are reported.
 */
class StoryViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    private var onSwipeUp: () -> Unit = {}
    private var onSwipeDown: () -> Unit = {}
    private var onNavigateClicked: () -> Unit = {}
    private var onNextClicked: () -> Unit = {}
    private var onPreviousClicked: () -> Unit = {}
    private var onStoryHold: (Boolean) -> Unit = {}
    private var held = false

    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            when {
                e.x < width / 3f -> onPreviousClicked()
                e.x > width * 2 / 3f -> onNextClicked()
            }
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            held = true
            onStoryHold(true)
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            val dy = e2.y - (e1?.y ?: e2.y)
            if (abs(velocityY) > abs(velocityX) && abs(dy) > height / 8f) {
                if (dy < 0) onSwipeUp() else onSwipeDown()
                return true
            }
            return false
        }
    })

    fun setOnSwipeUp(listener: () -> Unit) { onSwipeUp = listener }
    fun setOnSwipeDown(listener: () -> Unit) { onSwipeDown = listener }
    fun setOnNavigateClicked(listener: () -> Unit) { onNavigateClicked = listener }
    fun setOnNextClicked(listener: () -> Unit) { onNextClicked = listener }
    fun setOnPreviousClicked(listener: () -> Unit) { onPreviousClicked = listener }
    fun setOnStoryHoldListener(listener: (Boolean) -> Unit) { onStoryHold = listener }

    /** The navigate button's click. */
    fun navigate() = onNavigateClicked()

    // Every event reaches the detector once, whichever view takes the touch: the pager's own
    // onTouchEvent takes the moves and the lift once it has the down.
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        detector.onTouchEvent(ev)
        if (held && (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL)) {
            held = false
            onStoryHold(false)
        }
        return super.dispatchTouchEvent(ev)
    }
}
