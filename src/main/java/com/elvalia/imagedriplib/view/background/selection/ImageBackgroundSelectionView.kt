/*
 * Shows background thumbnails in a recycler view under category tabs and passes item taps to
 * registered listeners. setViewState rebuilds the tabs and links them to the list through a
 * TabScrollAttacher. setLoadingViewState and applySelectedViewState push item and selection
 * updates into the adapter. Separate fade and slide animators drive alpha and vertical
 * translation, each guarded by a state enum so repeated calls do nothing. Slides need the height
 * recorded in onSizeChanged.
 */
package com.elvalia.imagedriplib.view.background.selection

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.SimpleItemAnimator

import com.google.android.material.tabs.TabLayout
import com.commonlib.tabs.TabSelectedListener
import com.iammert.tabscrollattacherlib.TabScrollAttacher
import com.elvalia.imagedriplib.R
import com.elvalia.imagedriplib.ViewFadeState
import com.elvalia.imagedriplib.ViewSlideState
import com.elvalia.imagedriplib.databinding.ImageBackgroundSelectionBinding
import com.elvalia.imagedriplib.view.background.BackgroundCategoryViewState
import com.elvalia.imagedriplib.view.background.BackgroundViewState
import com.elvalia.imagedriplib.view.background.state.BackgroundSelectedViewState
import com.elvalia.imagedriplib.view.background.model.BackgroundCategoryDataInfo


import java.util.Locale

class ImageBackgroundSelectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding: ImageBackgroundSelectionBinding

    private val itemClickedListeners = ArrayList<(
        position: Int,
        backgroundItemViewState: BackgroundItemViewState
    ) -> Unit>()

    /**
     * Default item look is a stroke in color_stroke; setItemViewConfiguration can replace it
     * later.
     */
    private val adapter = BackgroundItemAdapter(
        BackgroundItemViewConfiguration(
            backgroundItemStyle = BackgroundItemStyle.Stroke(
                ContextCompat.getColor(
                    context,
                    R.color.color_stroke
                )
            )
        )
    )

    private var tabScrollAttacher: TabScrollAttacher? = null

    /**
     * Read once at construction, so tab titles keep using this code even if the default locale
     * changes later.
     */
    private val languageCode = Locale.getDefault().language

    /**
     * Current alpha tracked by the fade animator, so a reversed fade starts from wherever the
     * previous one stopped.
     */
    private var fadeAlpha = 1.0f
    private var fadeState = ViewFadeState.FADED_IN

    private lateinit var fadeAnimator: ValueAnimator

    private var slideOffset = 0f
    private var height = 0f
    private var slideState = ViewSlideState.SLIDED_OUT

    private lateinit var slideAnimator: ValueAnimator

    init {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.drip_layout_background_selection,
            this,
            true
        )

        binding.backgroundRecyclerView.apply {
            adapter = this@ImageBackgroundSelectionView.adapter
        }
        adapter.setItemClickedListener { index, backgroundItemViewState ->
            notifyItemClicked(index, backgroundItemViewState)
        }
        (binding.backgroundRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        binding.backgroundCategoriesTabLayout.addOnTabSelectedListener(
            object : TabSelectedListener() {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    super.onTabSelected(tab)
                    tab?.text?.toString()?.let {
                    }
                }
            }
        )

        // Fade animator has no values yet; fadeIn and fadeOut set start and end before each run.
        with(ValueAnimator.ofFloat()) {
            addUpdateListener {
                fadeAlpha = it.animatedValue as Float
                alpha = it.animatedValue as Float
            }
            fadeAnimator = this
        }

        with(ValueAnimator.ofFloat()) {
            duration = 200

            addUpdateListener {
                slideOffset = it.animatedValue as Float
                translationY = it.animatedValue as Float
                // Fades as it slides: with height 300 and offset 150, alpha is 1 - 150/300 = 0.5.
                alpha = 1 - (it.animatedValue as Float) / height
            }

            slideAnimator = this
        }
    }

    fun setItemClickListener(
        itemClickedListener: (
            position: Int,
            backgroundItemViewState: BackgroundItemViewState
        ) -> Unit
    ) {
        // Lambdas are compared by equality, so passing the same instance twice registers it once.
        if (!itemClickedListeners.contains(itemClickedListener)) {
            itemClickedListeners.add(itemClickedListener)
        }
    }

    fun fadeIn() {
        // Acts only on a state change; starting from fadeAlpha lets a fade-in that interrupts a
        // fade-out reverse smoothly.
        if (fadeState == ViewFadeState.FADED_OUT) {
            fadeState = ViewFadeState.FADED_IN
            isClickable = true
            fadeAnimator.apply {
                setFloatValues(fadeAlpha, 1f)
            }.start()
        }
    }

    fun fadeOut() {
        if (fadeState == ViewFadeState.FADED_IN) {
            fadeState = ViewFadeState.FADED_OUT
            isClickable = false
            fadeAnimator.apply {
                setFloatValues(fadeAlpha, 0f)
            }.start()
        }
    }

    val selectedItemViewState: BackgroundSelectedViewState? get() = binding.selectedItemViewState

    fun updateCategoryTabs(categoryItemList: List<BackgroundCategoryDataInfo>) {
        // Rebuilds every tab from scratch, one per category in list order.
        binding.backgroundCategoriesTabLayout.removeAllTabs()
        categoryItemList.forEach { categoryDataInfo ->
            var title = categoryDataInfo.categoryName
            categoryDataInfo.translate?.let {
                for (itemTranslate in it) {
                    if (itemTranslate.code == languageCode) {
                        title = itemTranslate.name
                    }
                }
            }

            val tab = binding.backgroundCategoriesTabLayout.newTab()
            tab.text = title

            binding.backgroundCategoriesTabLayout.addTab(tab)
        }
    }

    fun clearItems() {
        adapter.clear()
    }

    fun setViewState(categoryViewState: BackgroundCategoryViewState) {
        // in case scroll attached before
        tabScrollAttacher?.detach()

        // Tabs are rebuilt first so the new attacher links the fresh tabs, not removed ones, to
        // the recycler view.
        updateCategoryTabs(categoryViewState.dataWrapper.categoryItemList)

        tabScrollAttacher = TabScrollAttacher(
            binding.backgroundCategoriesTabLayout,
            binding.backgroundRecyclerView,
            categoryViewState.dataWrapper.categoryBackgroundIndexMap
        )
        tabScrollAttacher?.attach()
    }

    fun setLoadingViewState(backgroundViewState: BackgroundViewState) {
        adapter.updateBackgroundViewState(
            backgroundViewState.items,
            backgroundViewState.position
        )
    }

    fun applySelectedViewState(selectedBackgroundItemChangedEvent: BackgroundSelectedViewState) {
        // Stores the state on the binding first, so selectedItemViewState reflects it before the
        // adapter and scroll update.
        binding.selectedItemViewState = selectedBackgroundItemChangedEvent

        adapter.updateSelectedItem(
            selectedBackgroundItemChangedEvent.selectedPosition
        )

        // Smooth scroll only when the event requests it; otherwise the list stays where it is.
        if (selectedBackgroundItemChangedEvent.scrollToPosition) {
            binding.backgroundRecyclerView.smoothScrollToPosition(selectedBackgroundItemChangedEvent.selectedPosition)
        }
    }

    fun setItemViewConfiguration(backgroundItemViewConfiguration: BackgroundItemViewConfiguration) {
        adapter.setItemViewConfiguration(
            backgroundItemViewConfiguration
        )
    }

    fun slideIn() {
        // Before the first measurement height is 0, so the slide is skipped; this also keeps the
        // alpha formula from dividing by zero.
        if (height == 0f) return
        if (slideState == ViewSlideState.SLIDED_OUT) {
            slideState = ViewSlideState.SLIDED_IN
            isClickable = true

            slideAnimator.apply {
                // Animates from the current offset back to 0, so a slide-in interrupting a
                // slide-out resumes from where it stopped.
                setFloatValues(slideOffset, 0f)
            }.start()
        }
    }

    /**
     * Only records the state; nothing moves until onSizeChanged or the next slide call.
     */
    fun setSlidedIn(slided: Boolean) {
        slideState = if (slided) ViewSlideState.SLIDED_IN else ViewSlideState.SLIDED_OUT
    }

    fun slideOut() {
        if (height == 0f) return
        if (slideState == ViewSlideState.SLIDED_IN) {
            slideState = ViewSlideState.SLIDED_OUT
            isClickable = false

            slideAnimator.apply {
                // Moves the view down by its full height; alpha reaches 1 - height/height = 0 at
                // the end.
                setFloatValues(slideOffset, height)
            }.start()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        height = h.toFloat()

        // After each resize a slid-out view is parked a full height below, keeping offset and
        // translation equal.
        if (slideState == ViewSlideState.SLIDED_OUT) {
            translationY = height
            slideOffset = height
        }
    }

    private fun notifyItemClicked(
        index: Int,
        backgroundItemViewState: BackgroundItemViewState
    ) {
        // Calls every registered listener with the index and item state the adapter reported.
        itemClickedListeners.forEach {
            it(index, backgroundItemViewState)
        }
    }
}
