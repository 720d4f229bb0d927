/*
 * Draws a dimming overlay over a rectangle and one finger bitmap that slides right from the
 * rectangle's centre and back in a loop. It fades the finger and overlay in when the loop starts
 * and out when it is cancelled. setBounds stores the rectangle, computes the bitmap scale and
 * resets the matrix. Each frame of moveAnimator rebuilds the matrix from a 0..100 progress value
 * and calls updateNeedListener so the host calls draw again.
 */
package onboarding.hint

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
import onboarding.OnboardingColors
import onboarding.OnboardingDrawables
import kotlin.math.min

class FingerRightHint(
    val context: Context,
    private val updateNeedListener: () -> Unit
) : HintAnimation() {
    private val fingerRightBitmap =
        BitmapFactory.decodeResource(context.resources, OnboardingDrawables.ic_finger_right)

    private val fingerMatrix = Matrix()

    private val fingerPaint = Paint().apply {
        color = ContextCompat.getColor(context, OnboardingColors.color_blue)
        isAntiAlias = true
        // Alpha 0 keeps the finger hidden until the fade-in runs.
        alpha = 0
    }

    private val overlayPaint = Paint().apply {
        isAntiAlias = true
        color = ContextCompat.getColor(context, OnboardingColors.colorBlackTransparent)
        alpha = 0
    }

    private var bounds = RectF()

    /**
     * Has no initial values; the listeners on moveAnimator set 0→255 or 255→0 before each start.
     */
    private val alphaAnimator: ValueAnimator = ValueAnimator.ofInt().apply {
        interpolator = AccelerateDecelerateInterpolator()
        duration = 300

        addUpdateListener {
            val alpha = it.animatedValue as Int
            fingerPaint.alpha = alpha
            // The overlay reaches at most 255 / 4 = 63, so it only dims the content beneath.
            overlayPaint.alpha = alpha / 4
            updateNeedListener()
        }
    }

    private var fingerScale = 1f

    /**
     * Runs 301 passes of 700 ms in REVERSE mode, so progress swings 0→100→0 and so on. The finger
     * shifts up to 100 px right of its resting x.
     */
    private val moveAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 100f).apply {
        interpolator = AccelerateDecelerateInterpolator()
        duration = 700
        repeatCount = 300
        repeatMode = ValueAnimator.REVERSE
        addUpdateListener {
            val progress = it.animatedValue as Float
            updateMatrix(progress)
            updateNeedListener()
        }

        addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) {

            }

            override fun onAnimationEnd(animator: Animator) {

            }

            override fun onAnimationCancel(animator: Animator) {

            }

            // Fade-in begins together with the movement.
            override fun onAnimationStart(animator: Animator) {
                alphaAnimator.setIntValues(0, 255)
                alphaAnimator.start()
            }
        })

        addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) {

            }

            override fun onAnimationEnd(animator: Animator) {

            }

            // stop() cancels the movement, which fades both paints back to 0.
            override fun onAnimationCancel(animator: Animator) {
                alphaAnimator.setIntValues(255, 0)
                alphaAnimator.start()
            }

            override fun onAnimationStart(animator: Animator) {

            }
        })
    }

    override fun start() {
        moveAnimator.start()
    }

    override fun stop() {
        moveAnimator.cancel()
    }

    /**
     * Example: bounds 600x300 and a 60x60 bitmap give scaleW 10 and scaleH 5; min 5 / 5 = 1, so
     * the finger is drawn at its own size.
     */
    override fun setBounds(viewRectF: RectF) {
        bounds.set(viewRectF)
        val scaleW = viewRectF.width() / fingerRightBitmap.width.toFloat()
        val scaleH = viewRectF.height() / fingerRightBitmap.height.toFloat()

        // divide scale by 5.
        fingerScale = min(scaleW, scaleH) / 5f
        updateMatrix(0f)
    }

    private fun updateMatrix(progress: Float) {
        // Resetting with setScale each frame means only the current progress is applied. The
        // top-left of the finger sits at the rectangle's centre, offset right by progress.
        fingerMatrix.setScale(fingerScale, fingerScale)

        // move finger by progress.
        fingerMatrix.postTranslate(
            bounds.centerX() + progress, bounds.centerY()
        )
    }

    override fun draw(canvas: Canvas) {
        // Overlay first, finger on top.
        canvas.drawRect(bounds, overlayPaint)
        canvas.drawBitmap(fingerRightBitmap, fingerMatrix, fingerPaint)
    }
}
