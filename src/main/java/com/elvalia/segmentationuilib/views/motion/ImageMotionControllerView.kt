/*
 * Shows two seek bars that set motion alpha and density, reports user drags through
 * alphaProgressListener and densityProgressListener, and lets callers read the current values back
 * from the bars. The view itself can be faded in and out and slid on or off screen along the Y
 * axis. Each movement is tracked by its own state, so repeated calls are ignored. Slides need the
 * view's height, which onSizeChanged records; before the first layout the slide methods do
 * nothing. setSlidedIn sets the starting state, so layout places the view on or off screen without
 * animating.
 */
package com.elvalia.segmentationuilib.views.motion

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.SeekBar
import androidx.databinding.DataBindingUtil
import com.elvalia.segmentationuilib.R
import com.elvalia.segmentationuilib.databinding.MotionControllerBinding
import com.elvalia.segmentationuilib.utils.listener.SimpleSeekBarChangeListener
import com.elvalia.segmentationuilib.ViewFadeState
import com.elvalia.segmentationuilib.ViewSlideState

class ImageMotionControllerView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attributeSet, defStyle) {

    /**
     * Data binding.
     */
    private val binding: MotionControllerBinding = DataBindingUtil.inflate(
        LayoutInflater.from(context),
        R.layout.layout_motion,
        this,
        true
    )

    /**
     * Current motion alpha value.
     */
    val currentMotionAlpha get() = binding.seekBarAlpha.progress

    /**
     * Current motion density value.
     */
    val currentMotionDensity get() = binding.seekBarDensity.progress

    /**
     * Listener for alpha progress changed.
     */
    var alphaProgressListener: ((Int) -> Unit)? = null

    /**
     * Listener for density progress changed.
     */
    var densityProgressListener: ((Int) -> Unit)? = null

    /**
     * Height from the last onSizeChanged; it stays zero until the view is laid out, and the slide
     * methods use that as their guard.
     */
    private var viewHeight = 0f
    /**
     * Last values written by the animators, kept so that a new animation starts from where the
     * previous one stopped.
     */
    private var currentTranslationY = 0f
    private var currentAlpha = 1.0f
    private var fadeState = ViewFadeState.FADED_IN
    /**
     * Starts as SLIDED_OUT, so on first layout the view is pushed down by its full height.
     */
    private var slideState = ViewSlideState.SLIDED_OUT

    private val fadeAnimator =
        ValueAnimator.ofFloat().apply {
            addUpdateListener {
                currentAlpha = it.animatedValue as Float
                alpha = currentAlpha
            }
        }
    private val slideAnimator =
        ValueAnimator.ofFloat().apply {
            duration = 200

            addUpdateListener {
                currentTranslationY = it.animatedValue as Float
                translationY = currentTranslationY
                // Alpha follows the slide: with viewHeight 400 and translation 100, alpha is 1 -
                // 100/400 = 0.75, and it reaches 0 when the view is fully slid out.
                alpha = 1.0f - currentTranslationY / viewHeight
            }
        }

    init {

        binding.seekBarAlpha.setOnSeekBarChangeListener(object : SimpleSeekBarChangeListener() {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Progress set from code is ignored, so listeners only hear user drags.
                if (!fromUser) {
                    return
                }

                alphaProgressListener?.invoke(progress)
            }
        })

        binding.seekBarDensity.setOnSeekBarChangeListener(object : SimpleSeekBarChangeListener() {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (!fromUser) {
                    return
                }

                densityProgressListener?.invoke(progress)
            }
        })
    }

    /**
     * Display view from screen.
     */
    fun fadeIn() {

        // Acts only from FADED_OUT, so calling fadeIn twice starts one animation; clickability
        // returns at once, before the animation ends.
        if (fadeState == ViewFadeState.FADED_OUT) {
            fadeState = ViewFadeState.FADED_IN
            this.isClickable = true
            fadeAnimator.setFloatValues(currentAlpha, 1.0f)
            fadeAnimator.start()
        }
    }

    /**
     * Set slide mode
     */
    fun setSlidedIn(isActive: Boolean) {
        // Changes only the state flag, with no animation; it takes visual effect at the next
        // onSizeChanged or through the guard of the next slideIn or slideOut.
        slideState = if (isActive) ViewSlideState.SLIDED_IN else ViewSlideState.SLIDED_OUT
    }

    /**
     * Remove view from screen.
     */
    fun fadeOut() {

        if (fadeState == ViewFadeState.FADED_IN) {
            fadeState = ViewFadeState.FADED_OUT
            this.isClickable = false
            fadeAnimator.setFloatValues(currentAlpha, 0.0f)
            fadeAnimator.start()
        }
    }

    /**
     * Slide view from offscreen to onscreen.
     */
    fun slideIn() {

        // Before layout there is no distance to slide, and the alpha formula would divide by zero;
        // the slide state is left unchanged too.
        if (viewHeight == 0f) {
            return
        }

        if (slideState == ViewSlideState.SLIDED_OUT) {
            slideState = ViewSlideState.SLIDED_IN
            this.isClickable = true
            // Animates from the current offset, so reversing mid-slide continues from the present
            // position instead of jumping.
            slideAnimator.setFloatValues(currentTranslationY, 0f)
            slideAnimator.start()
        }
    }

    /**
     * Slide view from onscreen to offscreen.
     */
    fun slideOut() {

        if (viewHeight == 0f) {
            return
        }

        if (slideState == ViewSlideState.SLIDED_IN) {
            slideState = ViewSlideState.SLIDED_OUT
            this.isClickable = false
            slideAnimator.setFloatValues(currentTranslationY, viewHeight)
            slideAnimator.start()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewHeight = h.toFloat()

        // A view marked as slid out is moved down by its full new height; a slid-in view keeps its
        // current offset.
        if (slideState == ViewSlideState.SLIDED_OUT) {
            currentTranslationY = h.toFloat()
            translationY = currentTranslationY
        }
    }
}
