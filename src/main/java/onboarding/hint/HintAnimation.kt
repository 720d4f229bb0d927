package onboarding.hint

import android.graphics.Canvas
import android.graphics.RectF

/** A first-use hint drawn over a view: started, stopped, fitted to the view and drawn by it. */
abstract class HintAnimation {
    abstract fun start()
    abstract fun stop()
    abstract fun setBounds(viewRectF: RectF)
    abstract fun draw(canvas: Canvas)
}
