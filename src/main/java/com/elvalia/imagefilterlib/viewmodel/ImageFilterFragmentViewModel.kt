/*
 * Keeps the filter screen's item lists and the pick in each, and turns every user action into one
 * full republish of view state through LiveData. initialize builds the lists once from
 * FilterCatalogue and a preset. The selected, reselected, value-changed and none-selected handlers
 * record the pick, the action kind, seek-bar progress and direction, then call publish. publish
 * derives the rest from appliedItems: effects to render, the preset map, the analytics string,
 * whether details show and whether action buttons are enabled. Every LiveData write uses value, so
 * calls must come on the main thread.
 */
package com.elvalia.imagefilterlib.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.imagefilter.lib.ui.adjust.AdjustItem
import app.imagefilter.lib.ui.adjust.state.AdjustListViewState
import app.imagefilter.lib.ui.filter.item.FilterListViewState
import app.overlay.list.item.OverlayItem
import app.overlay.list.item.OverlayItemNoneViewState
import app.overlay.list.item.OverlayItemViewState
import com.elvalia.filterdatalib.japper.model.FilterModel
import com.elvalia.filterdatalib.japper.model.FilterProgressDirection
import com.elvalia.imagefilterlib.AppliedEffect
import com.elvalia.imagefilterlib.DetailsControllerViewState
import com.elvalia.imagefilterlib.FilterAdsConfig
import com.elvalia.imagefilterlib.FilterData
import com.elvalia.imagefilterlib.FilterTabConfig
import com.elvalia.imagefilterlib.ImageFilterAction
import com.elvalia.imagefilterlib.ImageFilterActionButtons
import com.elvalia.imagefilterlib.ImageFilterViewState
import com.elvalia.imagefilterlib.PresetFilterConfig
import com.elvalia.imagefilterlib.SeekBarConfig
import com.elvalia.privacy.PrivacyConsent
import com.photo.editor.ui.filter.update.FilterListUpdateEvent
import com.photo.editor.ui.filter.viewstate.FilterItemNoneViewState
import com.photo.editor.ui.filter.viewstate.FilterItemViewState
import com.photo.editor.ui.filter.viewstate.FilterViewState
import com.photo.editor.ui.glitch.update.GlitchListUpdateEvent
import com.photo.editor.ui.glitch.viewstate.GlitchItemNoneViewState
import com.photo.editor.ui.glitch.viewstate.GlitchItemViewState
import com.photo.editor.ui.glitch.viewstate.GlitchViewState
import app.overlay.list.update.OverlayListUpdateEvent
import lib.image.filter.ui.glitch.item.GlitchListViewState
import lib.image.filter.ui.overlay.item.OverlayListViewState

/**
 * The filter screen's state: the four lists, the item in use in each (one filter, one glitch, one
 * overlay, every adjustment), and from them the effects, the seek bar and the buttons.
 */
class ImageFilterFragmentViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Mutable only inside this class; the getters below expose each one read-only.
     */
    private val imageFilterViewState = MutableLiveData<ImageFilterViewState>()
    private val detailsControllerViewState = MutableLiveData<DetailsControllerViewState>()
    private val actionButtonsViewState = MutableLiveData<ImageFilterActionButtons>()
    private val filterListViewState = MutableLiveData<FilterListViewState>()
    private val glitchListViewState = MutableLiveData<GlitchListViewState>()
    private val overlayListViewState = MutableLiveData<OverlayListViewState>()
    private val adjustListViewState = MutableLiveData<AdjustListViewState>()

    /**
     * Replaced on every initialize call, even when the lists already exist.
     */
    private var thumbnailData: FilterThumbnailData? = null
    private var filterAdsConfig: FilterAdsConfig? = null
    private var filterTabConfig: FilterTabConfig = FilterTabConfig.default
    /**
     * Holds only what setSelectionData last stored; publish builds its own PresetFilterConfig for
     * the view state and does not write here.
     */
    private var presetFilterConfig = PresetFilterConfig()

    /**
     * The first three lists begin with a none item at index 0, which is marked selected when no
     * pick exists; adjustments have no none item.
     */
    private var filterItems: List<FilterViewState> = emptyList()
    private var glitchItems: List<GlitchViewState> = emptyList()
    private var overlayItems: List<OverlayItem> = emptyList()
    private var adjustItems: List<AdjustItem> = emptyList()

    /**
     * Null means nothing picked; these three, plus adjustments moved off their default, are all
     * that appliedItems reads.
     */
    private var selectedFilter: FilterItemViewState? = null
    private var selectedGlitch: GlitchItemViewState? = null
    private var selectedOverlay: OverlayItemViewState? = null

    /**
     * These describe the latest user event and are copied into each published view state;
     * direction changes only on events that carry a model.
     */
    private var action: ImageFilterAction = ImageFilterAction.TabChanged
    private var seekBarProgress = 0
    private var direction = FilterProgressDirection.UNIDIRECTIONAL

    /**
     * Builds the lists once, with the preset's items in use, and publishes them.
     */
    fun initialize(filterThumbnailData: FilterThumbnailData, presetFilterConfig: PresetFilterConfig) {
        thumbnailData = filterThumbnailData
        // Once the lists exist, a later call returns here, keeping the current picks, ignoring the
        // new preset and publishing nothing new.
        if (filterItems.isNotEmpty()) {
            return
        }
        val preset = presetFilterConfig.values
        // The flag handed to each item state is true only for a pro catalogue item when the user
        // is not ad-free.
        val isPro = !PrivacyConsent.isAdFree(getApplication())
        filterItems = listOf(FilterItemNoneViewState()) + FilterCatalogue.filters.map {
            // A preset value for this id goes into both value and oldValue; items without one keep
            // the state's own starting value.
            FilterItemViewState(it, it.isPro && isPro).apply { preset[it.filterId]?.let { v -> value = v; oldValue = v } }
        }
        glitchItems = listOf(GlitchItemNoneViewState()) + FilterCatalogue.glitches.map {
            GlitchItemViewState(it, it.isPro && isPro).apply { preset[it.filterId]?.let { v -> applyValue(v); savedValue = v } }
        }
        overlayItems = listOf(OverlayItemNoneViewState()) + FilterCatalogue.overlays.map {
            OverlayItemViewState(it, it.isPro && isPro).apply { preset[it.filterId]?.let { v -> applyValue(v); savedValue = v } }
        }
        // Adjustments take the preset value or else their defaultValue; one restored at a value
        // other than its default is applied by the publish below.
        adjustItems = FilterCatalogue.adjustments.map { AdjustItem(it, preset[it.filterId] ?: it.defaultValue) }

        // The pick in each list is the first item whose id has a preset entry; with no entry the
        // pick stays null.
        selectedFilter = filterItems.filterIsInstance<FilterItemViewState>().firstOrNull { preset.containsKey(it.filterModel.filterId) }
        selectedGlitch = glitchItems.filterIsInstance<GlitchItemViewState>().firstOrNull { preset.containsKey(it.filter.filterId) }
        selectedOverlay = overlayItems.filterIsInstance<OverlayItemViewState>().firstOrNull { preset.containsKey(it.filter.filterId) }
        // Exactly one item per list gets isSelected: the pick, or the none item at index 0 when
        // there is no pick.
        filterItems.forEach { it.isSelected = it == (selectedFilter ?: filterItems[0]) }
        glitchItems.forEach { it.isSelected = it == (selectedGlitch ?: glitchItems[0]) }
        overlayItems.forEach { it.isSelected = it == (selectedOverlay ?: overlayItems[0]) }

        filterListViewState.value = FilterListViewState(filterItems, FilterListUpdateEvent.Default)
        glitchListViewState.value = GlitchListViewState(glitchItems, GlitchListUpdateEvent.Default)
        overlayListViewState.value = OverlayListViewState(overlayItems, OverlayListUpdateEvent.Empty)
        adjustListViewState.value = AdjustListViewState(adjustItems, null)
        // Goes out with the starting action TabChanged and progress 0.
        publish()
    }

    fun setFilterAdsConfig(filterAdsConfig: FilterAdsConfig?) {
        this.filterAdsConfig = filterAdsConfig
    }

    fun setFilterTabConfig(filterTabConfig: FilterTabConfig) {
        this.filterTabConfig = filterTabConfig
    }

    /**
     * False for a null config or a disabled banner, and also for ad-free users.
     */
    fun shouldShowBannerAd(): Boolean =
        filterAdsConfig?.isBannerAdEnabled == true && !PrivacyConsent.isAdFree(getApplication())

    fun getCurrentPresetFilterConfig(): PresetFilterConfig = presetFilterConfig

    /** The items in use, as the view state last shown carried them. */
    fun setSelectionData(selectionData: PresetFilterConfig) {
        // Only stored: no list changes and nothing is published.
        presetFilterConfig = selectionData
    }

    fun getImageFilterViewStateLiveData(): LiveData<ImageFilterViewState> = imageFilterViewState
    fun getDetailsControllerViewStateLiveData(): LiveData<DetailsControllerViewState> = detailsControllerViewState
    fun getActionButtonsViewStateLiveData(): LiveData<ImageFilterActionButtons> = actionButtonsViewState
    fun getFilterListViewStateLiveData(): LiveData<FilterListViewState> = filterListViewState
    fun getGlitchListViewStateLiveData(): LiveData<GlitchListViewState> = glitchListViewState
    fun getOverlayListViewStateLiveData(): LiveData<OverlayListViewState> = overlayListViewState
    fun getAdjustListViewStateLiveData(): LiveData<AdjustListViewState> = adjustListViewState

    /**
     * Only changes the stored action; the next publish, e.g. from refreshViewState, carries
     * TabChanged.
     */
    fun onTabChanged() {
        action = ImageFilterAction.TabChanged
    }

    fun refreshViewState() {
        publish()
    }

    fun onFilterSelected(item: FilterItemViewState) {
        selectedFilter = item
        onItemAction(ImageFilterAction.FilterSelected(false), item.value, item.filterModel)
    }

    /**
     * Reselect and value-changed handlers leave the pick alone, so appliedItems reads the value
     * from the stored pick, not from the item passed in here.
     */
    fun onFilterReselected(item: FilterItemViewState) {
        onItemAction(ImageFilterAction.FilterReselected, item.value, item.filterModel)
    }

    fun onFilterValueChanged(item: FilterItemViewState) {
        onItemAction(ImageFilterAction.ValueChanged, item.value, item.filterModel)
    }

    fun onFilterNoneSelected() {
        selectedFilter = null
        // None picks send progress 0 and no model, so the direction set by the last model stays.
        onItemAction(ImageFilterAction.FilterSelected(true), 0f, null)
    }

    fun onGlitchSelected(item: GlitchItemViewState) {
        selectedGlitch = item
        onItemAction(ImageFilterAction.GlitchSelected(false), item.valueState.value, item.filter)
    }

    fun onGlitchReselected(item: GlitchItemViewState) {
        onItemAction(ImageFilterAction.GlitchReselected, item.valueState.value, item.filter)
    }

    fun onGlitchValueChanged(item: GlitchItemViewState) {
        onItemAction(ImageFilterAction.ValueChanged, item.valueState.value, item.filter)
    }

    fun onGlitchNoneSelected() {
        selectedGlitch = null
        onItemAction(ImageFilterAction.GlitchSelected(true), 0f, null)
    }

    fun onOverlaySelected(item: OverlayItemViewState) {
        selectedOverlay = item
        onItemAction(ImageFilterAction.OverlaySelected(false), item.valueState.value, item.filter)
    }

    fun onOverlayReselected(item: OverlayItemViewState) {
        onItemAction(ImageFilterAction.OverlayReselected, item.valueState.value, item.filter)
    }

    fun onOverlayValueChanged(item: OverlayItemViewState) {
        onItemAction(ImageFilterAction.ValueChanged, item.valueState.value, item.filter)
    }

    fun onOverlayNoneSelected() {
        selectedOverlay = null
        onItemAction(ImageFilterAction.OverlaySelected(true), 0f, null)
    }

    /**
     * Adjustments have no stored pick; appliedItems checks all of them, and only a value off the
     * default decides whether one applies.
     */
    fun onAdjustSelected(item: AdjustItem) {
        onItemAction(ImageFilterAction.AdjustSelected(true), item.value, item.filterModel)
    }

    fun onAdjustValueChanged(item: AdjustItem) {
        onItemAction(ImageFilterAction.AdjustValueChanged(true), item.value, item.filterModel)
    }

    private fun onItemAction(action: ImageFilterAction, value: Float, model: FilterModel?) {
        this.action = action
        // toInt truncates toward zero, e.g. 42.7 gives 42 and -0.5 gives 0.
        seekBarProgress = value.toInt()
        model?.let { direction = it.direction }
        publish()
    }

    private fun appliedItems(): List<Pair<FilterModel, Float>> {
        // Order is filter, glitch, overlay, then moved adjustments in catalogue order, and
        // FilterData, the preset map and the event string all follow it; Sepia picked at 80 plus
        // Contrast at 65 gives Sepia to 80, then Contrast to 65.
        val items = ArrayList<Pair<FilterModel, Float>>()
        selectedFilter?.let { items.add(it.filterModel to it.value) }
        selectedGlitch?.let { items.add(it.filter to it.valueState.value) }
        selectedOverlay?.let { items.add(it.filter to it.valueState.value) }
        // Exact float equality: an adjustment set back to its default drops out of the list.
        adjustItems.filter { it.value != it.filterModel.defaultValue }.forEach { items.add(it.filterModel to it.value) }
        return items
    }

    private fun publish() {
        val applied = appliedItems()
        // selectionData maps filterId to value, and eventData joins display names with commas,
        // e.g. Sepia,Contrast; with nothing applied both are empty.
        imageFilterViewState.value = ImageFilterViewState(
            action = action,
            seekBarProgress = seekBarProgress,
            seekBarConfig = SeekBarConfig(direction),
            filterData = FilterData(applied.map { AppliedEffect(it.first.effect, it.second) }),
            selectionData = PresetFilterConfig(applied.associate { it.first.filterId to it.second }),
            eventData = applied.joinToString(",") { it.first.filterName }
        )
        // Details show only when at least one effect is applied.
        detailsControllerViewState.value = DetailsControllerViewState(applied.isNotEmpty())
        // Buttons are disabled while the picked filter, glitch or overlay reports isLocked;
        // adjustments never disable them.
        val lockedInUse = selectedFilter?.isLocked == true || selectedGlitch?.isLocked == true || selectedOverlay?.isLocked == true
        actionButtonsViewState.value = ImageFilterActionButtons(!lockedInUse)
    }
}
