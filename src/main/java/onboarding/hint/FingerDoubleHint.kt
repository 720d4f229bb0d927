/*
 * Draws a dimming overlay over a rectangle and two finger bitmaps that slide diagonally away from
 * its centre and back in a loop. The fingers fade in when the loop starts and fade out when it is
 * cancelled. setBounds stores the rectangle, derives a scale for the bitmaps and resets both
 * matrices. Each frame of moveAnimator recomputes the matrices from a 0..100 progress value and
 * calls updateNeedListener so the host redraws through draw. alphaAnimator drives the alpha of
 * both paints; setBounds should run before start so the fingers are sized to a real rectangle.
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
import onboarding.OnboardingDimens
import onboarding.OnboardingDrawables
import kotlin.math.min

class FingerDoubleHint(val context: Context, private val updateNeedListener: () -> Unit) : HintAnimation() {
    private val fingerRightBitmap =
        BitmapFactory.decodeResource(context.resources, OnboardingDrawables.ic_finger_right)
    private val fingerLeftBitmap =
        BitmapFactory.decodeResource(context.resources, OnboardingDrawables.ic_finger_left)

    private val leftMatrix = Matrix()
    private val rightMatrix = Matrix()

    private val originalR = context.resources.getDimension(OnboardingDimens.sizeOnboardingRadius)

    private val fingerPaint = Paint().apply {
        color = ContextCompat.getColor(context, OnboardingColors.color_blue)
        isAntiAlias = true
        // Starts fully transparent, so nothing shows until alphaAnimator fades it in.
        alpha = 0
    }

    private val overlayPaint = Paint().apply {
        isAntiAlias = true
        color = ContextCompat.getColor(context, OnboardingColors.colorBlackTransparent)
        alpha = 0
    }

    private val bounds = RectF()

    /**
     * Created without values; the start and cancel listeners set the alpha range before each run.
     */
    private val alphaAnimator: ValueAnimator = ValueAnimator.ofInt().apply {
        interpolator = AccelerateDecelerateInterpolator()
        duration = 300

        addUpdateListener {
            val alpha = it.animatedValue as Int
            fingerPaint.alpha = alpha
            // The overlay stays at a quarter of the finger alpha, so at most 255 / 4 = 63.
            overlayPaint.alpha = alpha / 4
            updateNeedListener()
        }
    }

    private var fingerScale = 1f

    /**
     * Progress is a pixel offset added after scaling, so the fingers travel up to 100 px on each
     * axis. With 300 repeats in REVERSE mode there are 301 passes of 700 ms, about 210 s in total.
     */
    private val moveAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 100f).apply {
        interpolator = AccelerateDecelerateInterpolator()
        duration = 700
        repeatCount = 300
        repeatMode = ValueAnimator.REVERSE
        addUpdateListener {
            val progress = it.animatedValue as Float
            updateMatrices(progress)
            updateNeedListener()
        }

        addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) {

            }

            override fun onAnimationEnd(animator: Animator) {

            }

            override fun onAnimationCancel(animator: Animator) {

            }

            // The fade-in runs from 0 to 255 each time the movement starts.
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

            // stop() leads here, fading from 255 down to 0 whatever the alpha currently is.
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

    override fun setBounds(viewRectF: RectF) {
        bounds.set(viewRectF)
        // Example: a 1000x500 rectangle and a 100x100 bitmap give scaleW 10 and scaleH 5; the
        // smaller, 5, divided by 5 gives fingerScale 1.
        val scaleW = viewRectF.width() / fingerLeftBitmap.width.toFloat()
        val scaleH = viewRectF.height() / fingerLeftBitmap.height.toFloat()

        // divide scale by 5.
        fingerScale = min(scaleW, scaleH) / 5f
        // Places the fingers at their resting positions so a draw before start shows them
        // correctly.
        updateMatrices(0f)
    }

    private fun updateMatrices(progress: Float) {
        // setScale replaces the whole matrix, so translations from earlier frames never
        // accumulate. The left finger then moves left and down as progress grows, and the right
        // finger moves right and up. Both offsets from the centre use half the unscaled bitmap
        // size.
        leftMatrix.setScale(fingerScale, fingerScale)

        // move finger by progress.
        leftMatrix.postTranslate(
            bounds.centerX() - fingerLeftBitmap.width / 2f - progress,
            bounds.centerY() + progress
        )

        rightMatrix.setScale(fingerScale, fingerScale)

        // move finger by progress.
        rightMatrix.postTranslate(
            bounds.centerX() + progress,
            bounds.centerY() - fingerRightBitmap.height / 2f - progress
        )
    }

    override fun draw(canvas: Canvas) {
        // The overlay is drawn first so the fingers sit on top of it.
        canvas.drawRect(bounds, overlayPaint)
        canvas.drawBitmap(fingerLeftBitmap, leftMatrix, fingerPaint)
        canvas.drawBitmap(fingerRightBitmap, rightMatrix, fingerPaint)
    }
}
