/*
 * A RelativeLayout that floats a text label above a SeekBar, showing the current progress as a
 * number and sliding sideways to follow the thumb. Callers drive it: updateIndicator sets the text
 * through formatProgress and moves the label by changing its left margin. showIndicator and
 * hideIndicator fade the label in and out over 300 ms without touching its position.
 */
package com.elvalia.imagefilterlib.util.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.SeekBar
import com.elvalia.filterdatalib.japper.model.FilterProgressDirection
import lib.common.filter.FilterDimens
import lib.common.filter.FilterLayouts
import lib.common.filter.databinding.ViewSeekbarTopIndicatorBinding
import lib.common.filter.util.binding.BindingInflater

class SeekBarTopIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RelativeLayout(context, attrs, defStyleAttr) {
    val binding = BindingInflater.bind<ViewSeekbarTopIndicatorBinding>(
        this,
        FilterLayouts.view_seekbar_top_indicator
    )

    private val paddingInset: Int = resources.getDimensionPixelSize(FilterDimens.paddingInsetSeekbar)
    private val indicatorMarginExtra: Int =
        resources.getDimensionPixelSize(FilterDimens.seekbarIndicatorMarginExtra)

    fun formatProgress(
        seekbar: SeekBar?,
        progress: Int,
        filterProgressDirection: FilterProgressDirection
    ): String {
        // With no seekbar, the max falls back to 1.
        val max = (seekbar?.max ?: 1).toFloat()
        val half = max / 2f
        return when (filterProgressDirection) {
            FilterProgressDirection.UNIDIRECTIONAL -> {
                // Unidirectional gives 0 to 100, so progress 30 of max 60 becomes 50.
                val value = 100f * progress / max
                value.toInt()
            }

            FilterProgressDirection.BIDIRECTIONAL -> {
                // Bidirectional maps the centre to 0 and the two ends to -50 and +50; with max 100
                // and progress 75, (75 - 50) * 50 / 50 gives 25.
                val value = (progress - half) * 50f / half
                value.toInt()
            }
        }.toString()
    }

    fun hideIndicator() {
        binding.seekbarIndicatorView.animate()
            .alpha(0f)
            .setDuration(300)
            .start()
    }

    fun updateIndicator(
        seekbar: SeekBar?,
        progress: Int,
        direction: FilterProgressDirection
    ) {
        val x2 = (seekbar?.measuredWidth ?: 0).toFloat()
        val padding = paddingInset * 2
        val maxPositionWidth = x2 - padding
        // The position is the progress fraction of the track width left after both insets; for
        // example, width 500, inset 20 and progress 50 of 100 give (500 - 40) * 50 / 100 = 230.
        val pos = maxPositionWidth * progress / (seekbar?.max ?: 0)

        binding.seekbarIndicatorTextView.text =
            formatProgress(seekbar, progress, direction)

        val margin = binding.seekbarIndicatorView.layoutParams as ViewGroup.MarginLayoutParams
        // Half an inset is added and the extra margin subtracted, so the example above becomes 230
        // + 10 minus the extra margin.
        margin.leftMargin = pos.toInt() + (paddingInset / 2f).toInt() - indicatorMarginExtra
        // Reassigning the params makes the view request a new layout, so the changed margin takes
        // effect.
        binding.seekbarIndicatorView.layoutParams = margin
    }

    fun showIndicator() {
        binding.seekbarIndicatorView.animate()
            .alpha(1f)
            .setDuration(300)
            .start()
    }
}
