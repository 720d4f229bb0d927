/*
 * A LinearLayout that inflates a spiral-selection layout holding a recycler of spiral items,
 * category tabs, and hue and saturation seek bars, and relays user input outward through
 * listeners. bindCategories fills the tabs and the adapter from one CategoryViewState and links
 * the tabs to the recycler through TabScrollAttacher. Item clicks from the adapter are passed to
 * every registered listener. Fade and slide each keep a state flag plus the last animated value,
 * so reversing an animation midway starts from where it stopped. slideIn and slideOut do nothing
 * until onSizeChanged has supplied a height.
 */
package com.elvalia.segmentationuilib.views.spiral.selection

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.SeekBar

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.SimpleItemAnimator

import com.iammert.tabscrollattacherlib.TabScrollAttacher
import com.elvalia.segmentationuilib.R
import com.elvalia.segmentationuilib.ViewFadeState
import com.elvalia.segmentationuilib.ViewSlideState

import modules.segmentation.ui.feature.spiral.CategoryViewState
import modules.segmentation.ui.feature.spiral.SpiralViewState
import modules.segmentation.ui.feature.spiral.event.SelectedSpiralItemChangedEvent
import modules.segmentation.ui.feature.spiral.category.ShapeCategory
import modules.segmentation.ui.feature.spiral.item.SpiralItemAdapter
import modules.segmentation.ui.feature.spiral.item.SpiralItemStyles
import modules.segmentation.ui.feature.spiral.item.SpiralItemViewConfiguration
import modules.segmentation.ui.feature.spiral.item.SpiralItemViewState
import com.elvalia.segmentationuilib.databinding.SpiralSelectionBinding

import com.elvalia.segmentationuilib.utils.listener.SimpleSeekBarChangeListener

import java.util.Locale

class ImageSpiralSelectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding = DataBindingUtil.inflate<SpiralSelectionBinding>(
        LayoutInflater.from(context),
        R.layout.layout_spiral_selection,
        this,
        true
    )

    /**
     * Filled through addItemClickedListener and walked in insertion order by notifyItemClicked.
     */
    private val itemClickedListeners = ArrayList<(Int, SpiralItemViewState) -> Unit>()

    private val adapter = SpiralItemAdapter(
        SpiralItemViewConfiguration(
            strokeStyle = SpiralItemStyles.StrokeStyle(
                ContextCompat.getColor(context, R.color.color_stroke)
            )
        )
    )

    /**
     * Raw seek-bar progress, not the inverted 0..1 value sent to spiralSaturationProgressListener.
     */
    val currentSpiralSaturation: Int
        get() {
            return binding.spiralSaturationSeekBar.progress
        }

    fun addItemClickedListener(itemClickedListener: (Int, SpiralItemViewState) -> Unit) {
        // A listener already present is skipped; lambdas compare by reference, so a newly created
        // lambda with the same body is added again.
        if (itemClickedListeners.contains(itemClickedListener).not()) {
            itemClickedListeners.add(itemClickedListener)
        }
    }

    var hueProgressListener: ((Int) -> Unit)? = null

    /**
     * Receives saturation as a float from 1 at the start of the bar down to 0 at its end.
     */
    var spiralSaturationProgressListener: ((Float) -> Unit)? = null
    private var tabScrollAttacher: TabScrollAttacher? = null

    private val language = Locale.getDefault().language

    /**
     * Last opacity written by the fade animator, used as the start value of the next fade.
     */
    private var alpha = 1.0f

    private var fadeState = ViewFadeState.FADED_IN

    /**
     * No duration is set, so the ValueAnimator default applies.
     */
    private var fadeAnimator = ValueAnimator.ofFloat().apply {
        addUpdateListener {
            alpha = it.animatedValue as Float
            this@ImageSpiralSelectionView.setAlpha(it.animatedValue as Float)
        }
    }

    fun fadeIn() {
        if (fadeState == ViewFadeState.FADED_OUT) {
            fadeState = ViewFadeState.FADED_IN
            isClickable = true
            // Starting from alpha resumes an interrupted fade: if fadeOut stopped at 0.4, this
            // animates 0.4 to 1.0.
            fadeAnimator.setFloatValues(alpha, 1.0f)
            fadeAnimator.start()
        }
    }

    fun fadeOut() {
        if (fadeState == ViewFadeState.FADED_IN) {
            fadeState = ViewFadeState.FADED_OUT
            isClickable = false
            fadeAnimator.setFloatValues(alpha, 0.0f)
            fadeAnimator.start()
        }
    }

    /**
     * Measured height in pixels, zero until the first size change; it is also the divisor in the
     * slide alpha.
     */
    private var height = 0f

    private var slideOffset = 0f

    private var slideState = ViewSlideState.SLIDED_OUT

    private var slideAnimator = ValueAnimator.ofFloat().apply {
        duration = 200L
        addUpdateListener {
            slideOffset = it.animatedValue as Float
            this@ImageSpiralSelectionView.translationY = it.animatedValue as Float
            // Opacity falls as the view slides down: with height 400, offset 100 gives alpha 0.75
            // and offset 400 gives 0.
            this@ImageSpiralSelectionView.setAlpha(1.0f - slideOffset.div(height))
        }
    }

    init {
        // Gives the layout binding an empty event before any real selection arrives.
        binding.selectedSpiralItemChangedEvent = SelectedSpiralItemChangedEvent.empty()
        binding.spiralRecyclerView.also {
            it.adapter = adapter
            adapter.setItemClickListener { position, spiralItemViewState ->
                notifyItemClicked(position, spiralItemViewState)
            }
            (it.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
        binding.spiralHueSeekBar.apply {
            setOnSeekBarChangeListener(object : SimpleSeekBarChangeListener() {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    // Only drags by the user reach the listener; progress set in code is not
                    // passed on.
                    if (fromUser) {
                        hueProgressListener?.invoke(progress)
                    }
                }
            })
        }

        binding.spiralSaturationSeekBar.apply {
            setOnSeekBarChangeListener(object : SimpleSeekBarChangeListener() {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    if (fromUser) {
                        // 1 at the start of the bar, 0 at its end
                        val normalisedValue = (max - progress).toFloat() / max.toFloat()
                        spiralSaturationProgressListener?.invoke(normalisedValue)
                    }
                }
            })
        }

        // Tab selections are logged through ImageSpiralTabListener.
        binding.spiralCategoriesTabLayout.addOnTabSelectedListener(ImageSpiralTabListener())
    }

    fun updateTabs(categories: List<ShapeCategory>) {
        // Tabs are rebuilt from scratch, one per category, in list order.
        binding.spiralCategoriesTabLayout.removeAllTabs()
        categories.forEach { category ->
            var categoryName = category.name
            // A title in the device language replaces the default name
            category.titles?.forEach contained@{ title ->
                if (title.code != language) {
                    return@contained
                }
                // If several titles match the language, the last one wins; with none matching, the
                // category name stays.
                categoryName = title.name
            }
            binding.spiralCategoriesTabLayout.addTab(
                binding.spiralCategoriesTabLayout.newTab().setText(categoryName)
            )
        }
    }

    fun bindCategories(categoryViewState: CategoryViewState) {
        // The old attacher is detached before the tabs and items it is bound to are replaced.
        tabScrollAttacher?.detach()
        updateTabs(categoryViewState.categoryData.categories)
        // Items are flattened in category order, so each category's items sit in one contiguous
        // run.
        adapter.setItems(categoryViewState.categoryData.categories.flatMap { it.items })
        tabScrollAttacher = TabScrollAttacher(
            binding.spiralCategoriesTabLayout,
            binding.spiralRecyclerView,
            categoryViewState.categoryData.ids
        )
        tabScrollAttacher?.attach()
    }

    fun resetItems() {
        adapter.reset()
    }

    private fun notifyItemClicked(position: Int, spiralItemViewState: SpiralItemViewState) {
        itemClickedListeners.forEach { listener ->
            listener.invoke(position, spiralItemViewState)
        }
    }

    /**
     * Only sets the flag without animating; onSizeChanged and the next slideIn or slideOut act on
     * it.
     */
    fun setSlidedIn(isSlided: Boolean) {
        slideState = when (isSlided) {
            true -> ViewSlideState.SLIDED_IN
            false -> ViewSlideState.SLIDED_OUT
        }
    }

    fun slideIn() {
        // Without a measured height there is no offset to animate to, so the call is ignored.
        if (height == 0f) {
            return
        }
        if (slideState == ViewSlideState.SLIDED_OUT) {
            slideState = ViewSlideState.SLIDED_IN
            isClickable = true
            // Animates from the current offset, which may be partway after an interrupted
            // slideOut, back to 0.
            slideAnimator.setFloatValues(slideOffset, 0f)
            slideAnimator.start()
        }
    }

    fun slideOut() {
        if (height == 0f) {
            return
        }
        if (slideState == ViewSlideState.SLIDED_IN) {
            slideState = ViewSlideState.SLIDED_OUT
            isClickable = false
            // Moves the view down by its full height, out of its own bounds.
            slideAnimator.setFloatValues(slideOffset, height)
            slideAnimator.start()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        height = h.toFloat()
        val startValue = height
        // A slid-out view is kept parked one full height down after each resize; a slid-in view
        // keeps its translation.
        if (slideState == ViewSlideState.SLIDED_OUT) {
            translationY = startValue
            slideOffset = height
        }
    }

    fun onSelectedSpiralItemChanged(
        selectedSpiralItemChangedEvent: SelectedSpiralItemChangedEvent
    ) {
        binding.selectedSpiralItemChangedEvent = selectedSpiralItemChangedEvent
        // The adapter marks the selection first; scrolling to it is optional and follows.
        adapter.selectItem(
            id = selectedSpiralItemChangedEvent.selectedItem.id,
            position = selectedSpiralItemChangedEvent.position,
            source = selectedSpiralItemChangedEvent.source
        )

        if (selectedSpiralItemChangedEvent.isSmoothScrollEnabled) {
            binding.spiralRecyclerView.smoothScrollToPosition(
                selectedSpiralItemChangedEvent.position
            )
        }
    }

    fun updateSpiralViewState(spiralViewState: SpiralViewState) {
        // Passed straight to the adapter; nothing is stored in this view.
        adapter.updateSpiralState(
            categoryId = spiralViewState.categoryId,
            spiralIndex = spiralViewState.spiralIndex
        )
    }

    fun setItemViewConfiguration(spiralItemViewConfiguration: SpiralItemViewConfiguration) {
        adapter.setConfiguration(spiralItemViewConfiguration)
    }
}
