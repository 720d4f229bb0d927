/*
 * A bottom panel for picking a background image from categorized items, with a seek bar for
 * saturation and fade and slide animations for showing and hiding. Category data fills both the
 * tab row and the item adapter, and a TabScrollAttacher links the two so tab selection and list
 * scrolling follow each other. Item clicks flow from the adapter to the registered listeners.
 * Selection events come back in through onBackgroundItemSelected to move the highlight. Each
 * animation keeps its own current value and state, so a reversal starts from wherever the previous
 * run stopped.
 */
package com.elvalia.segmentationuilib.views.background.selection

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.SeekBar
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.SimpleItemAnimator
import app.segmentation.background.state.BackgroundItemViewConfiguration
import app.segmentation.background.state.BackgroundItemViewStyle
import app.segmentation.background.state.BackgroundViewState
import com.commonlib.tabs.TabSelectedListener
import com.google.android.material.tabs.TabLayout
import com.iammert.tabscrollattacherlib.TabScrollAttacher
import com.elvalia.segmentationuilib.R
import com.elvalia.segmentationuilib.ViewFadeState
import com.elvalia.segmentationuilib.ViewSlideState
import com.elvalia.segmentationuilib.analytics.TabAnalytics
import com.elvalia.segmentationuilib.databinding.BackgroundSelectionBinding
import com.elvalia.segmentationuilib.utils.listener.SimpleSeekBarChangeListener
import com.elvalia.segmentationuilib.views.background.BackgroundCategoryViewState
import com.elvalia.segmentationuilib.views.background.BackgroundItemState
import com.elvalia.segmentationuilib.views.background.category.BackgroundCategory
import com.elvalia.segmentationuilib.views.background.event.SelectedBackgroundItemChangedEvent
import java.util.Locale

class ImageBackgroundSelectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * This is replaced on each setCategoryViewState, and the old one is detached first so only one
     * attacher drives the tabs and list.
     */
    private var tabScrollAttacher: TabScrollAttacher? = null

    /**
     * This is set by onSizeChanged and stays 0 until the first layout, which turns slideIn and
     * slideOut into no-ops. It is both the hidden translation distance and the divisor of the
     * slide alpha.
     */
    private var panelHeight: Float = 0f

    /**
     * This is the last alpha written by fadeAnimator. It is the start point of the next fade, so
     * reversing mid-fade does not jump.
     */
    private var fadeValue: Float = 1.0f
    private var fadeState: ViewFadeState = ViewFadeState.FADED_IN
    private var fadeAnimator: ValueAnimator

    /**
     * A value of 0 means fully shown and panelHeight means fully hidden below.
     */
    private var slideTranslation: Float = 0f
    private var slideState: ViewSlideState
    private var slideAnimator: ValueAnimator

    /**
     * addItemClickedListener skips a listener already in this list.
     */
    private val itemClickedListeners = ArrayList<(Int, BackgroundViewState) -> Unit>()

    private val adapter: BackgroundItemAdapter = BackgroundItemAdapter(
        BackgroundItemViewConfiguration(
            backgroundItemViewStyle = BackgroundItemViewStyle.BackgroundBorderStyle(
                R.color.color_stroke
            )
        )
    )

    /**
     * The default locale's language is read once at construction and matched against category
     * title codes in addCategoryTabs.
     */
    private val language = Locale.getDefault().language

    private val binding: BackgroundSelectionBinding = DataBindingUtil.inflate(
        LayoutInflater.from(context), R.layout.layout_background_selection, this, true
    )

    init {

        fadeValue = 1.0f
        fadeState = ViewFadeState.FADED_IN
        // The animator is created with no values, and fadeIn or fadeOut set its endpoints before
        // every start.
        fadeAnimator = ValueAnimator.ofFloat()
        fadeAnimator.addUpdateListener { animator ->
            fadeValue = (animator.animatedValue as Float)
            alpha = fadeValue
        }

        slideState = ViewSlideState.SLIDED_OUT
        slideAnimator = ValueAnimator.ofFloat()
        slideAnimator.duration = 200
        slideAnimator.addUpdateListener { animator ->
            slideTranslation = (animator.animatedValue as Float)
            translationY = slideTranslation
            // Alpha falls as the panel moves down. For example, with panelHeight 400 and
            // translation 100, alpha is 0.75. The animator only starts after the panelHeight guard
            // in slideIn and slideOut.
            alpha = 1f - slideTranslation / panelHeight
        }

        binding.backgroundRecyclerView.adapter = adapter
        adapter.setItemClickListener { index, item ->
            notifyItemClicked(index, item)
        }

        (binding.backgroundRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        binding.backgroundCategoriesTabLayout.addOnTabSelectedListener(TabSelectionListener())

        binding.backgroundSaturationSeekBar.setOnSeekBarChangeListener(object :
            SimpleSeekBarChangeListener() {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only user drags are reported, so progress set by setSaturation does not echo
                // back to the listener. For example, with max 100, a drag to 25 reports 0.75.
                if (fromUser) {
                    // The seek bar is inverted: full progress means zero saturation.
                    backgroundSaturationProgressListener?.invoke(
                        (binding.backgroundSaturationSeekBar.max - progress).toFloat() /
                            binding.backgroundSaturationSeekBar.max
                    )
                }
            }
        })
    }

    fun addItemClickedListener(itemClickedListener: (Int, BackgroundViewState) -> Unit) {
        if (itemClickedListeners.contains(itemClickedListener).not()) {
            itemClickedListeners.add(itemClickedListener)
        }
    }

    fun fadeIn() {
        // The guard makes repeated calls no-ops. Setting isClickable to true lets the panel take
        // touches again.
        if (fadeState == ViewFadeState.FADED_OUT) {
            fadeState = ViewFadeState.FADED_IN
            isClickable = true

            fadeAnimator.setFloatValues(fadeValue, 1.0f)
            fadeAnimator.start()
        }
    }

    /**
     * This returns the raw, inverted progress, not the float saturation that is passed to the
     * listener.
     */
    val currentBackgroundSaturation: Int
        get() = binding.backgroundSaturationSeekBar.progress

    fun fadeOut() {
        if (fadeState == ViewFadeState.FADED_IN) {
            fadeState = ViewFadeState.FADED_OUT
            isClickable = false
            fadeAnimator.setFloatValues(fadeValue, 0.0f)
            fadeAnimator.start()
        }
    }

    /**
     * Existing tabs are cleared, then one tab is added per category in list order. The label is
     * the category name, replaced by the title whose code equals the device language. If several
     * titles match, the last one wins, and null titles keep the name.
     */
    fun addCategoryTabs(categories: List<BackgroundCategory>) {
        binding.backgroundCategoriesTabLayout.removeAllTabs()
        categories.forEach {
            var categoryName = it.name
            it.titles?.forEach { title ->
                if (title.code == language) {
                    categoryName = title.name
                }
            }
            val tab = binding.backgroundCategoriesTabLayout.newTab()
            tab.text = categoryName
            binding.backgroundCategoriesTabLayout.addTab(tab)
        }
    }

    fun resetAdapter() {
        adapter.reset()
    }

    private fun notifyItemClicked(index: Int, item: BackgroundViewState) {
        itemClickedListeners.forEach { listener ->
            listener(index, item)
        }
    }

    /**
     * This changes the state only, with no animation or translation. It decides which of slideIn
     * or slideOut runs next and whether onSizeChanged hides the panel.
     */
    fun setSlidedIn(isSlidedIn: Boolean) {
        slideState = if (isSlidedIn) {
            ViewSlideState.SLIDED_IN
        } else {
            ViewSlideState.SLIDED_OUT
        }
    }

    fun slideIn() {
        // A call made before the first layout is dropped, not queued.
        if (panelHeight == 0f) {
            return
        }

        if (slideState == ViewSlideState.SLIDED_OUT) {
            slideState = ViewSlideState.SLIDED_IN
            isClickable = true

            slideAnimator.setFloatValues(slideTranslation, 0.0f)
            slideAnimator.start()
        }
    }

    fun slideOut() {
        if (panelHeight == 0f) {
            return
        }

        if (slideState == ViewSlideState.SLIDED_IN) {
            slideState = ViewSlideState.SLIDED_OUT
            isClickable = false

            // The slide starts from the current translation, so reversing mid-slide continues from
            // where the panel is.
            slideAnimator.setFloatValues(slideTranslation, panelHeight)
            slideAnimator.start()
        }
    }

    fun setCategoryViewState(categoryViewState: BackgroundCategoryViewState) {
        tabScrollAttacher?.detach()
        addCategoryTabs(categoryViewState.data.categories)
        // All categories' items are flattened into one list, kept in category order.
        adapter.setItems(categoryViewState.data.categories.flatMap { it.items })
        tabScrollAttacher = TabScrollAttacher(
            binding.backgroundCategoriesTabLayout, binding.backgroundRecyclerView,
            categoryViewState.data.positions
        )
        tabScrollAttacher?.attach()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        panelHeight = h.toFloat()

        // While the panel is slid out it is pushed down by its new height, so it stays hidden
        // after a resize. When slid in, translation is left alone.
        if (slideState == ViewSlideState.SLIDED_OUT) {
            translationY = panelHeight
            slideTranslation = panelHeight
        }
    }

    var backgroundSaturationProgressListener: ((Float) -> Unit)? = null

    // Progress is stored inverted relative to the saturation value.
    fun setSaturation(saturation: Float) {
        // For example, with max 100, a saturation of 0.3 gives progress 70. toInt truncates any
        // fraction.
        binding.backgroundSaturationSeekBar.progress =
            (binding.backgroundSaturationSeekBar.max * (1 - saturation)).toInt()
    }

    fun onBackgroundItemSelected(selectedBackgroundItemChangedEvent: SelectedBackgroundItemChangedEvent) {
        binding.setEvent(selectedBackgroundItemChangedEvent)

        // Both the new and previous index are passed so the adapter can rebind both rows.
        adapter.updateSelectedItem(
            selectedBackgroundItemChangedEvent.item.id,
            selectedBackgroundItemChangedEvent.index,
            selectedBackgroundItemChangedEvent.previousIndex
        )

        if (selectedBackgroundItemChangedEvent.smoothScroll) {
            binding.backgroundRecyclerView.smoothScrollToPosition(selectedBackgroundItemChangedEvent.index)
        }
    }

    fun setBackgroundViewState(backgroundViewState: BackgroundItemState) {
        adapter.updateViewState(backgroundViewState.item, backgroundViewState.position)
    }

    fun setItemViewConfiguration(backgroundItemViewConfiguration: BackgroundItemViewConfiguration) {
        adapter.setConfiguration(backgroundItemViewConfiguration)
    }

    /**
     * This is a nested class, not an inner one, so it holds no reference to the panel. It logs the
     * selected tab's text using the tab view's context, and tabs without text are skipped.
     */
    class TabSelectionListener : TabSelectedListener() {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            super.onTabSelected(tab)
            tab?.text?.toString()?.let {
                TabAnalytics.logTabSelected(tab.view.context, it)
            }
        }
    }
}
