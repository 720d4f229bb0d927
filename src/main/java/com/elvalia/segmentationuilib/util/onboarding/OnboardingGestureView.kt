/*
 * Draws finger-gesture onboarding animations over other content, one kind at a time, chosen by
 * showOnBoardType. Each animation redraws the view through its invalidate callback and gets the
 * full view bounds on resize. An animation is stopped either explicitly or when the user touches
 * down, and that touch is also reported to GestureHandler. showOnBoardType skips starting a kind
 * the handler reports as suppressed.
 */
package com.elvalia.segmentationuilib.util.onboarding

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.lib.segmentation.util.onboarding.GestureHandler
import app.onboarding.finger.FingerPairDrawer
import app.onboarding.finger.FingerRightDrawer
import app.onboarding.finger.OnboardingAnimation

class OnboardingGestureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val gestureHandler: GestureHandler = GestureHandler(context)
    /**
     * Null until showOnBoardType is first called; while it is null, nothing is drawn and touches
     * are ignored.
     */
    private var onBoardType: OnBoardType? = null

    private val rectBounds = RectF()

    private val onboardingViews = hashMapOf<OnBoardType, OnboardingAnimation>(
        OnBoardType.BACKGROUND to FingerPairDrawer(context) { invalidate() },
        OnBoardType.MOTION to FingerRightDrawer(context) { invalidate() }
    )

    fun stopAnimation() {
        onBoardType?.let { onboardingViews[it]?.stop() }
    }

    fun showOnBoardType(onboardType: OnBoardType) {
        this.onBoardType = onboardType
        // The type is stored even when suppressed, so onDraw still draws that animation without it
        // being started.
        if (gestureHandler.isSuppressed(onboardType)) return
        onboardingViews[onboardType]?.start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        onBoardType?.let { onboardingViews[it]?.draw(canvas) }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        rectBounds.set(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())
        // Every animation gets the bounds, not only the current one, so switching type needs no
        // resize.
        for (i in onboardingViews) i.value.setBounds(rectBounds)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_DOWN) {
            onBoardType?.let {
                gestureHandler.onTouchDown(it)
                onboardingViews[it]?.stop()
            }
        }
        // Returning false leaves the touch unconsumed, so views beneath receive it and this view
        // gets no further events of that gesture.
        return false
    }
}
