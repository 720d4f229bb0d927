/*
 * Slides the matrix horizontally by distance over 300 ms, easing in and out, and calls
 * onValueChanged after each frame so the caller can redraw.
 */
package app.onboarding.anim

import android.animation.ValueAnimator
import android.graphics.Matrix
import android.view.animation.AccelerateDecelerateInterpolator

fun Matrix.animateTranslateX(distance: Float, onValueChanged: () -> Unit) {
    var lastValue = 0f
    ValueAnimator.ofFloat(0f, distance).apply {
        addUpdateListener {
            val currentValue = it.animatedValue as Float
            // Only the step since the previous frame is applied, so the postTranslate calls add up
            // to exactly distance.
            val deltaValue = currentValue - lastValue
            this@animateTranslateX.postTranslate(deltaValue, 0f)
            lastValue = currentValue

            onValueChanged()
        }
        interpolator = AccelerateDecelerateInterpolator()
        duration = 300
    }.start()
}
