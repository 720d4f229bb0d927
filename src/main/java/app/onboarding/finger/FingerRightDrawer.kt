/*
 * Draws one finger bitmap over a translucent dark backdrop and slides it right and back to show a
 * swipe. start runs moveAnimator, whose start listener fades the paints in through alphaAnimator.
 * stop cancels it, and the cancel listener fades them out. Every animator frame updates the matrix
 * or the alphas, then calls updateNeedListener so the host redraws. setBounds has to come first,
 * to fix the rectangle and the scale used by applyOffset.
 */
package app.onboarding.finger

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.content.ContextCompat
import app.onboarding.R
import kotlin.math.min

class FingerRightDrawer(
    private val context: Context,
    private val updateNeedListener: () -> Unit
) : OnboardingAnimation() {

    private val fingerRightBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_finger_right)
    private val fingerMatrix = Matrix()
    private var viewBounds = RectF()
    private var scale = 1f

    private val bluePaint = Paint().apply {
        isAntiAlias = true
        color = ContextCompat.getColor(context, R.color.color_blue)
        alpha = 0
    }

    private val blackPaint = Paint().apply {
        isAntiAlias = true
        color = ContextCompat.getColor(context, R.color.colorBlackTransparent)
        alpha = 0
    }

    /**
     * Its range is set by moveAnimator's listeners before each run: 0 to 255 on start, 255 to 0 on
     * cancel.
     */
    private val alphaAnimator = ValueAnimator.ofInt().apply {
        interpolator = AccelerateDecelerateInterpolator()
        duration = 300
        addUpdateListener {
            val animatedValue = it.animatedValue as Int
            bluePaint.alpha = animatedValue
            // The backdrop reaches only a quarter of the finger's alpha, 255 / 4 = 63 at full
            // fade-in.
            blackPaint.alpha = animatedValue / 4
            updateNeedListener()
        }
    }

    private val moveAnimator = ValueAnimator.ofFloat(0f, 100f).apply {
        interpolator = AccelerateDecelerateInterpolator()
        duration = 700
        // With REVERSE, the offset swings 0 → 100 → 0 for 301 runs of 700 ms, about 3.5 minutes,
        // unless stop cancels it earlier.
        repeatCount = 300
        repeatMode = ValueAnimator.REVERSE

        addUpdateListener {
            applyOffset(it.animatedValue as Float)
            updateNeedListener()
        }

        // Fade in when the movement starts
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
                alphaAnimator.setIntValues(0, 255)
                alphaAnimator.start()
            }

            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationEnd(animator: Animator) {
            }

            override fun onAnimationRepeat(animator: Animator) {
            }
        })

        // Fade out when the movement is cancelled
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
            }

            override fun onAnimationCancel(animator: Animator) {
                alphaAnimator.setIntValues(255, 0)
                alphaAnimator.start()
            }

            override fun onAnimationEnd(animator: Animator) {
            }

            override fun onAnimationRepeat(animator: Animator) {
            }
        })
    }

    override fun setBounds(viewRectF: RectF) {
        viewBounds.set(viewRectF)
        // This is the tighter fit ratio divided by 5. For example, a 500×1000 view and a 100×100
        // bitmap give min(5, 10) / 5 = 1.
        scale = min(
            viewRectF.width() / fingerRightBitmap.width,
            viewRectF.height() / fingerRightBitmap.height
        ) / 5

        // Repositions the finger at rest for the new bounds and scale.
        applyOffset(0f)
    }

    override fun draw(canvas: Canvas) {
        canvas.drawRect(viewBounds, blackPaint)
        canvas.drawBitmap(fingerRightBitmap, fingerMatrix, bluePaint)
    }

    override fun start() {
        moveAnimator.start()
    }

    override fun stop() {
        moveAnimator.cancel()
    }

    /**
     * The matrix is rebuilt from scratch each call, scale first, so the bitmap's top-left corner
     * sits offset pixels (0 to 100) right of the view centre.
     */
    fun applyOffset(offset: Float) {
        fingerMatrix.apply {
            setScale(scale, scale)
            postTranslate(
                viewBounds.centerX() + offset,
                viewBounds.centerY()
            )
        }
    }
}
