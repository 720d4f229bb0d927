/*
 * Draws two finger bitmaps over a translucent dark backdrop and moves them apart and back along
 * opposite diagonals. start launches moveAnimator, whose start listener fades both paints in
 * through alphaAnimator. stop cancels it, and the cancel listener fades them out. Each animator
 * frame rewrites the matrices or the paint alphas, then calls updateNeedListener so the owner
 * redraws. setBounds has to run before drawing, because it fixes the view rectangle and the scale
 * that applyOffset reads.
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

class FingerPairDrawer(
    private val context: Context,
    private val updateNeedListener: () -> Unit
) : OnboardingAnimation() {
    private val fingerRightBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_finger_right)
    private val fingerLeftBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_finger_left)
    private val rippleRadius = context.resources.getDimension(R.dimen.sizeOnboardingRadius)
    private val leftMatrix = Matrix()
    private val rightMatrix = Matrix()
    private val viewBounds = RectF()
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
     * Its range is set before each run by moveAnimator's start and cancel listeners, so the same
     * animator serves both the fade-in and the fade-out.
     */
    private val alphaAnimator = ValueAnimator.ofInt().apply {
        interpolator = AccelerateDecelerateInterpolator()
        duration = 300
        addUpdateListener {
            val animatedValue = it.animatedValue as Int
            bluePaint.alpha = animatedValue
            // The backdrop peaks at a quarter of the fingers' opacity: 255 / 4 = 63 when fully
            // faded in.
            blackPaint.alpha = animatedValue / 4
            updateNeedListener()
        }
    }

    private val moveAnimator = ValueAnimator.ofFloat(0f, 100f).apply {
        interpolator = AccelerateDecelerateInterpolator()
        duration = 700
        // With REVERSE, the offset swings 0 → 100 → 0 over 301 runs of 700 ms, about 3.5 minutes,
        // unless stop cancels it sooner.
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
        // The left bitmap's tighter fit ratio is divided by 5. For example, a 1000×500 view and a
        // 100×100 bitmap give min(10, 5) / 5 = 1.
        scale = min(
            viewRectF.width() / fingerLeftBitmap.width,
            viewRectF.height() / fingerLeftBitmap.height
        ) / 5

        // Recomputes both matrices for the new bounds and scale at zero offset, so they are not
        // left at stale positions.
        applyOffset(0f)
    }

    override fun draw(canvas: Canvas) {
        canvas.drawRect(viewBounds, blackPaint)
        canvas.drawBitmap(fingerLeftBitmap, leftMatrix, bluePaint)
        canvas.drawBitmap(fingerRightBitmap, rightMatrix, bluePaint)
    }

    override fun start() {
        moveAnimator.start()
    }

    override fun stop() {
        moveAnimator.cancel()
    }

    /**
     * Each matrix is rebuilt with setScale, then translated, so offsets never accumulate between
     * frames. The left finger shifts left and down by offset, and the right one shifts right and
     * up.
     */
    fun applyOffset(offset: Float) {
        leftMatrix.apply {
            setScale(scale, scale)
            postTranslate(
                viewBounds.centerX() - fingerLeftBitmap.width / 2f - offset,
                viewBounds.centerY() + offset
            )
        }
        rightMatrix.apply {
            setScale(scale, scale)
            postTranslate(
                viewBounds.centerX() + offset,
                viewBounds.centerY() - fingerRightBitmap.height / 2f - offset
            )
        }
    }
}
