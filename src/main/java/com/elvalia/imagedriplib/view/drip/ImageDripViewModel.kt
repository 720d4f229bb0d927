/*
 * Builds the drip overlay list once from a raw JSON resource and publishes it through LiveData:
 * the full list with its selected index, the selection with the previous index, and the chosen
 * item with its decoded bitmap. Index 0 holds an empty drip for no overlay, followed by each
 * category's drips in order. selectItem rebuilds the item states, and init calls it when the deep
 * link names a known drip. DripEvents builds the analytics events for choosing and saving overlays
 * and backgrounds.
 */
package com.elvalia.imagedriplib.view.drip

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.core.content.ContextCompat
import com.elvalia.deeplinklib.model.DeepLinkResult.DripDeepLinkData
import com.elvalia.imagedriplib.R
import com.elvalia.imagedriplib.view.decodeDrawable
import com.elvalia.imagedriplib.view.drip.japper.Drip
import com.elvalia.imagedriplib.view.drip.japper.DripResponse
import com.elvalia.imagedriplib.view.drip.model.DripDataModel
import com.elvalia.imagedriplib.view.drip.selection.DripItemViewConfiguration
import com.elvalia.imagedriplib.view.drip.selection.DripItemViewState
import com.elvalia.imagedriplib.view.drip.selection.StickerCollectionMapper
import com.elvalia.imagedriplib.view.drip.state.DripSelectedViewState
import com.elvalia.imagedriplib.view.main.model.Origin
import com.google.gson.Gson
import net.analytics.event.Event
import segmentation.SegmentationLoader

/**
 * selectedItemIndex is -1 when nothing is selected.
 */
data class DripViewState(val items: List<DripItemViewState>, val selectedItemIndex: Int)

class DripLoadedViewState(val itemViewState: DripItemViewState)

object DripEvents {
    fun dripSelected(id: String) = Event("drip_selected", id)
    fun backgroundSelected(id: String) = Event("drip_background_selected", id)
    fun dripSaved(id: String) = Event("drip_saved", id)
    fun backgroundSaved(id: String) = Event("drip_background_saved", id)
}

/**
 * The drip overlays: the catalogue (res/raw/drip_overlays.json, first entry "none"), the chosen one
 * and its loaded image.
 */
class ImageDripViewModel(
    private val segmentationLoader: SegmentationLoader,
    private val dripDeepLinkData: DripDeepLinkData,
    application: Application
) : AndroidViewModel(application) {

    private val viewState = MutableLiveData<DripViewState>()
    private val selectedViewState = MutableLiveData<DripSelectedViewState>()
    private val loadedViewState = MutableLiveData<DripLoadedViewState>()
    private var items: List<DripItemViewState>
    /**
     * Starts at -1, so the first published view state has no selection.
     */
    private var selectedIndex = -1

    init {
        val response = application.resources.openRawResource(R.raw.drip_overlays).reader().use {
            Gson().fromJson(it, DripResponse::class.java)
        }
        // The default Drip has a null dripId, which the deep-link match below excludes.
        val models = arrayListOf(DripDataModel(Drip(), Origin.NONE, false))
        response.categories.orEmpty().forEach { category ->
            category.drips.orEmpty().forEach {
                // An item is pro when either its category or the drip itself is marked premium; a
                // null flag counts as not premium.
                models.add(DripDataModel(it, Origin.ASSET, category.premium == true || it.premium == true))
            }
        }
        items = models.map { DripItemViewState(it, false, null) }
        // Posted before any deep-link selection, so it carries index -1.
        viewState.value = DripViewState(items, selectedIndex)
        // The null check keeps a null deep-link id from matching the placeholder; with no match,
        // index is -1.
        val index = items.indexOfFirst { it.dripDataModel.drip.dripId != null && it.dripDataModel.drip.dripId == dripDeepLinkData.dripId }
        // index > 0 leaves out the placeholder, so only a real drip is preselected.
        if (index > 0) selectItem(index, items[index])
    }

    fun getViewState(): LiveData<DripViewState> = viewState

    fun getSelectedViewState(): LiveData<DripSelectedViewState> = selectedViewState

    fun getLoadedViewState(): LiveData<DripLoadedViewState> = loadedViewState

    fun getItemViewConfiguration() = DripItemViewConfiguration(
        StickerCollectionMapper.StrokeConfig(ContextCompat.getColor(getApplication(), R.color.color_stroke))
    )

    fun isProItemSelected() = items.getOrNull(selectedIndex)?.dripDataModel?.isPro == true

    fun selectItem(position: Int, itemViewState: DripItemViewState) {
        val previous = selectedIndex
        selectedIndex = position
        // Copies every item, flagging only the one at position.
        items = items.mapIndexed { index, item -> item.copy(isSelected = index == position) }
        val dripViewState = DripViewState(items, position)
        // The previous index lets the list redraw just the old and new rows; shouldScroll is false
        // here.
        selectedViewState.value = DripSelectedViewState(dripViewState, position, previous, itemViewState.dripDataModel.isPro, false)
        // The bitmap is decoded on the calling thread from the drawable named by dripUrl; it is
        // null when that name is null or unknown.
        loadedViewState.value = DripLoadedViewState(items[position].copy(loadResult = getApplication<Application>().decodeDrawable(itemViewState.dripDataModel.drip.dripUrl)))
    }
}

class ImageDripViewModelFactory(
    private val segmentationLoader: SegmentationLoader,
    private val dripDeepLinkData: DripDeepLinkData,
    private val application: Application
) : ViewModelProvider.Factory {
    /**
     * The cast holds only when ImageDripViewModel, or a supertype of it, is requested.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        ImageDripViewModel(segmentationLoader, dripDeepLinkData, application) as T
}
