/*
 * Custom FrameLayout showing a RecyclerView of drip items that can hide itself in two ways: a fade
 * that drives alpha, and a vertical slide that drives translationY and alpha together. Item clicks
 * from the adapter are forwarded to every registered listener. Sliding depends on the height
 * captured in onSizeChanged, so slideIn and slideOut do nothing until the view has been laid out.
 * setSlideState only records the state, and the next size change uses it to position the view.
 */
package com.elvalia.imagedriplib.view.drip.selection

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.SimpleItemAnimator
import com.elvalia.imagedriplib.R
import com.elvalia.imagedriplib.ViewFadeState
import com.elvalia.imagedriplib.ViewSlideState
import com.elvalia.imagedriplib.databinding.LayoutDripSelectionBinding
import com.elvalia.imagedriplib.view.drip.DripViewState
import com.elvalia.imagedriplib.view.drip.state.DripSelectedViewState

class ImageDripSelectionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, def: Int = 0
) : FrameLayout(context, attrs, def) {

    private val binding =
        DataBindingUtil.inflate<LayoutDripSelectionBinding>(
            LayoutInflater.from(context),
            R.layout.layout_drip_selection,
            this,
            true
        )

    /**
     * Filled by setItemClickListener, which skips a listener equal to one already added.
     */
    private val itemClickedListeners = arrayListOf<(Int, DripItemViewState) -> (Unit)>()

    /**
     * Stays 0 until the first onSizeChanged, and while it is 0 both slide methods return early.
     */
    private var viewHeight = 0f

    // alpha animation
    private var fadeAlpha = 1f
    private var fadeState = ViewFadeState.FADED_IN
    /**
     * Both fade methods start this animator from the current fadeAlpha, so a fade that interrupts
     * another continues from the partial alpha instead of jumping.
     */
    private val fadeAnimator = ValueAnimator.ofFloat()

    // slide animation
    private var slideOffset = 0f
    private var slideState = ViewSlideState.SLIDED_OUT
    /**
     * Slides last 200 ms, while fades keep the ValueAnimator default duration.
     */
    private val slideAnimator = ValueAnimator.ofFloat().apply { duration = 200 }

    private val adapter =
        DripItemAdapter(DripItemViewConfiguration(strokeConfig =
        StickerCollectionMapper.StrokeConfig(
            strokeColor = ContextCompat.getColor(context, R.color.color_stroke)
        )))

    init {
        fadeAnimator.addUpdateListener {
            fadeAlpha = it.animatedValue as Float
            alpha = it.animatedValue as Float
        }

        slideAnimator.addUpdateListener {
            slideOffset = it.animatedValue as Float
            translationY = it.animatedValue as Float

            // Alpha falls as the view moves down, so it is 0 when fully slid out; for example,
            // with viewHeight 400 and offset 100 alpha becomes 0.75.
            alpha = 1 - ((it.animatedValue as Float) / viewHeight)
        }

        binding.dripdRecyclerView.adapter = adapter
        // Adapter clicks go through notifyItemClicked to all registered listeners.
        adapter.setItemClickedListener(::notifyItemClicked)


        (binding.dripdRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
    }

    fun setItemClickListener(itemClickedListener: ((Int, DripItemViewState) -> (Unit))) {
        if (itemClickedListeners.contains(itemClickedListener)) return
        itemClickedListeners.add(itemClickedListener)
    }

    fun fadeIn() {
        // The state guard keeps repeated calls from restarting the animation.
        if (fadeState == ViewFadeState.FADED_OUT) {
            fadeState = ViewFadeState.FADED_IN

            isClickable = true

            fadeAnimator.setFloatValues(fadeAlpha, 1f)
            fadeAnimator.start()
        }
    }

    fun fadeOut() {
        if (fadeState == ViewFadeState.FADED_IN) {
            fadeState = ViewFadeState.FADED_OUT

            isClickable = false

            fadeAnimator.setFloatValues(fadeAlpha, 0f)
            fadeAnimator.start()
        }
    }


    /**
     * Returns whatever applySelectedViewState last bound, so it may be null before that call.
     */
    val selectedItemViewState: DripSelectedViewState?
        get() = binding.viewState

    fun clearDripItems() {
        adapter.clear()
    }

    private fun notifyItemClicked(
        position: Int,
        item: DripItemViewState
    ) {
        itemClickedListeners.forEach { it.invoke(position, item) }
    }

    fun setSlideState(
        value: Boolean
    ) {
        // This does not animate; when the view is marked slid out, onSizeChanged then moves it
        // down by its height.
        slideState = when (value) {
            true -> ViewSlideState.SLIDED_IN
            false -> ViewSlideState.SLIDED_OUT
        }
    }

    fun slideIn() {
        // Without a measured height there is no target offset, so the call is dropped rather than
        // deferred.
        if (viewHeight == 0f) return

        if (slideState == ViewSlideState.SLIDED_OUT) {
            slideState = ViewSlideState.SLIDED_IN

            isClickable = true

            slideAnimator.setFloatValues(slideOffset, 0f)
            slideAnimator.start()
        }
    }

    fun slideOut() {
        if (viewHeight == 0f) return

        if (slideState == ViewSlideState.SLIDED_IN) {
            slideState = ViewSlideState.SLIDED_OUT

            isClickable = false

            // The view moves down by its full height.
            slideAnimator.setFloatValues(slideOffset, viewHeight)
            slideAnimator.start()
        }
    }

    fun applySelectedViewState(selectedViewState: DripSelectedViewState) {
        binding.viewState = selectedViewState
        // Passing both indices lets the adapter refresh the old and the new selected rows.
        adapter.notifySelected(
            newSelectedIndex = selectedViewState.selectedPosition,
            previousSelectedIndex = selectedViewState.previousSelectedPosition
        )

        if (selectedViewState.shouldScroll) {
            binding.dripdRecyclerView.smoothScrollToPosition(selectedViewState.selectedPosition)
        }
    }

    fun setViewState(dripViewState: DripViewState) {
        adapter.updateViewState(dripViewState.items, dripViewState.selectedItemIndex)
    }

    /**
     * While slid out, the offscreen offset follows the new height, so a height of 300 gives
     * translationY 300. While slid in, the offset is left unchanged.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewHeight = h.toFloat()

        if (slideState == ViewSlideState.SLIDED_OUT) {
            translationY = viewHeight
            slideOffset = viewHeight
        }
    }

    fun setItemViewConfiguration(dripItemViewConfiguration: DripItemViewConfiguration) {
        adapter.setViewConfiguration(dripItemViewConfiguration)
    }
}
