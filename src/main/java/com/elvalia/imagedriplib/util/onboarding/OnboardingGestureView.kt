/*
 * Draws one gesture-hint animation, picked by onboarding type, over the whole view. show records
 * the type and starts its hint unless GestureHelper reports that type as blocked. Each hint calls
 * invalidate through its callback, and onDraw draws only the current type's hint. A touch-down
 * reports the current type to the helper and stops its hint. onTouchEvent still returns false, so
 * touches pass through to views below.
 */
package com.elvalia.imagedriplib.util.onboarding

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import app.image.drip.util.onboarding.GestureHelper

import onboarding.hint.FingerDoubleHint
import onboarding.hint.FingerRightHint
import onboarding.hint.HintAnimation

class OnboardingGestureView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private var currentType: OnBoardType? = null
    private val gestureHelper = GestureHelper(context)
    private val bounds = RectF()
    /**
     * Only DRIP_OVERLAY and DRIP_BACKGROUND have hints, so for any other type start, stop and draw
     * do nothing.
     */
    private val viewsByType = hashMapOf<OnBoardType, HintAnimation>().apply {
        put(OnBoardType.DRIP_OVERLAY, FingerDoubleHint(context, { invalidate() }))
        put(OnBoardType.DRIP_BACKGROUND, FingerRightHint(context, { invalidate() }))
    }

    /**
     * Unlike show, this skips the GestureHelper blocked check.
     */
    fun startCurrentAnimation() {
        currentType?.let { type ->
            viewsByType[type]?.start()
        }
    }

    fun hide() {
        currentType?.let { type ->
            viewsByType[type]?.stop()
        }
    }

    fun show(onboardType: OnBoardType) {
        // The type is kept even when blocked, so onDraw and touches still use it.
        currentType = onboardType

        if (gestureHelper.isBlocked(onboardType)) return

        viewsByType[onboardType]?.start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (canvas != null) {
            val view = currentType?.let { viewsByType[it] }
            view?.draw(canvas);
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Every hint gets these bounds, including the ones not showing now.
        bounds.set(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())

        viewsByType.forEach {
            it.value.setBounds(bounds)
        }
    }

    override fun onTouchEvent(event: MotionEvent?) = false.also {
        if (event?.action == MotionEvent.ACTION_DOWN) {
            currentType?.let {
                gestureHelper.onTouch(it)
                viewsByType[it]?.stop()
            }
        }
    }

}
