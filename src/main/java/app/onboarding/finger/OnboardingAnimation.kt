package app.onboarding.finger

import android.graphics.Canvas
import android.graphics.RectF

/** A gesture hint drawn over a view: placed in its bounds, drawn each frame, started and stopped. */
abstract class OnboardingAnimation {
    abstract fun setBounds(viewRectF: RectF)
    abstract fun draw(canvas: Canvas)
    abstract fun start()
    abstract fun stop()
}
