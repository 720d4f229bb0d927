/*
 * Builds the background catalogue once from a raw JSON resource and publishes it through four
 * LiveData streams: the categories with their items, the item list with a loading position, the
 * selection, and the loaded image or colour. Item 0 is a placeholder for no background, and
 * categoryIndexMap records where each category starts in the flat list. selectItem updates the
 * selection, rebuilds the item states and decodes the chosen background; init calls it when the
 * deep link names a background.
 */
package com.elvalia.imagedriplib.view.background

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.elvalia.deeplinklib.model.DeepLinkResult.DripDeepLinkData
import com.elvalia.imagedriplib.R
import com.elvalia.imagedriplib.view.decodeDrawable
import com.elvalia.imagedriplib.view.background.japper.BackgroundItem
import com.elvalia.imagedriplib.view.background.japper.BackgroundResponse
import com.elvalia.imagedriplib.view.background.model.BackgroundCategoryDataInfo
import com.elvalia.imagedriplib.view.background.model.BackgroundDataModel
import com.elvalia.imagedriplib.view.background.model.BackgroundDataWrapper
import com.elvalia.imagedriplib.view.background.selection.BackgroundItemStyle
import com.elvalia.imagedriplib.view.background.selection.BackgroundItemViewConfiguration
import com.elvalia.imagedriplib.view.background.selection.BackgroundItemViewState
import com.elvalia.imagedriplib.view.background.state.BackgroundSelectedViewState
import com.elvalia.imagedriplib.view.main.model.Origin
import com.google.gson.Gson
import segmentation.SegmentationLoader

/**
 * Carries the flat models, the categories and the start index of each category.
 */
data class BackgroundCategoryViewState(val dataWrapper: BackgroundDataWrapper)

/** The items, and the position of the one that is loading (-1: none). */
data class BackgroundViewState(val items: List<BackgroundItemViewState>, val position: Int)

/** A loaded background: its image, or its colour when it has one. */
class BackgroundLoadResult(val bitmap: Bitmap?, val color: Int?)

class BackgroundLoadedViewState(val itemViewState: BackgroundItemViewState)

/**
 * The backgrounds: the catalogue (res/raw/drip_backgrounds.json, first entry "none"), grouped in
 * category tabs, the chosen one and its loaded image or colour.
 */
class ImageBackgroundViewModel(
    private val segmentationLoader: SegmentationLoader,
    private val dripDeepLinkData: DripDeepLinkData,
    application: Application
) : AndroidViewModel(application) {

    private val viewState = MutableLiveData<BackgroundCategoryViewState>()
    private val loadingViewState = MutableLiveData<BackgroundViewState>()
    private val selectedViewState = MutableLiveData<BackgroundSelectedViewState>()
    private val loadedViewState = MutableLiveData<BackgroundLoadedViewState>()
    /**
     * Rebuilt from copies on each selection, so lists published earlier keep their old isSelected
     * flags.
     */
    private var items: List<BackgroundItemViewState>
    /**
     * Holds the start index of each category in items; for example, the placeholder followed by
     * categories of 3 and 2 backgrounds gives 1 and 4.
     */
    private val categoryIndexMap = arrayListOf<Int>()
    private var selectedIndex = -1

    init {
        val response = application.resources.openRawResource(R.raw.drip_backgrounds).reader().use {
            Gson().fromJson(it, BackgroundResponse::class.java)
        }
        // The placeholder sits at index 0, so every catalogue item starts at index 1 or later.
        val models = arrayListOf(BackgroundDataModel(BackgroundItem.empty(), Origin.NONE, false))
        val categories = arrayListOf<BackgroundCategoryDataInfo>()
        response.categories.orEmpty().forEach { category ->
            categories.add(BackgroundCategoryDataInfo(category.backgroundCategoryTitleTranslates, category.name, category.id, category.premium))
            // Recorded before the category's backgrounds are added, so it is the index of the
            // category's first background; an empty category shares its start with the next one.
            categoryIndexMap.add(models.size)
            category.backgrounds.orEmpty().forEach {
                // An item is pro when either its category or the item itself is marked premium; a
                // null flag counts as not premium.
                models.add(BackgroundDataModel(it, Origin.ASSET, category.premium == true || it.premium == true))
            }
        }
        items = models.map { BackgroundItemViewState(it, false, null) }
        viewState.value = BackgroundCategoryViewState(BackgroundDataWrapper(models, categories, categoryIndexMap))
        loadingViewState.value = BackgroundViewState(items, -1)
        // The isEmpty check skips the placeholder; with no match, index is -1.
        val index = items.indexOfFirst { !it.backgroundDataModel.background.isEmpty() && it.backgroundDataModel.background.backgroundId == dripDeepLinkData.backgroundId }
        // index > 0 also excludes the placeholder, so only a real deep-linked background is
        // preselected.
        if (index > 0) selectItem(index, items[index])
    }

    fun getViewState(): LiveData<BackgroundCategoryViewState> = viewState

    fun getLoadingViewState(): LiveData<BackgroundViewState> = loadingViewState

    fun getSelectedViewState(): LiveData<BackgroundSelectedViewState> = selectedViewState

    fun getLoadedViewState(): LiveData<BackgroundLoadedViewState> = loadedViewState

    fun getItemViewConfiguration() = BackgroundItemViewConfiguration(
        BackgroundItemStyle.Stroke(ContextCompat.getColor(getApplication(), R.color.color_stroke))
    )

    /**
     * False while nothing is selected, because getOrNull(-1) is null.
     */
    fun isProItemSelected() = items.getOrNull(selectedIndex)?.backgroundDataModel?.isPro == true

    fun selectItem(position: Int, itemViewState: BackgroundItemViewState) {
        val previous = selectedIndex
        selectedIndex = position
        items = items.mapIndexed { index, item -> item.copy(isSelected = index == position) }
        // Finds the last category starting at or before position: with starts 1 and 4, position 5
        // gives 1 and position 0 gives -1.
        val categoryIndex = categoryIndexMap.indexOfLast { it <= position }
        selectedViewState.value = BackgroundSelectedViewState(
            BackgroundViewState(items, previous), position, categoryIndex, itemViewState.backgroundDataModel.isPro, false
        )
        val background = itemViewState.backgroundDataModel.background
        // The image is decoded from the drawable named by backgroundUrl, and a non-empty
        // backgroundColor is parsed as a colour; either part may be null.
        val result = BackgroundLoadResult(getApplication<Application>().decodeDrawable(background.backgroundUrl), background.backgroundColor?.takeIf { it.isNotEmpty() }?.let { Color.parseColor(it) })
        loadedViewState.value = BackgroundLoadedViewState(items[position].copy(loadResult = result))
    }
}

class ImageBackgroundViewModelFactory(
    private val segmentationLoader: SegmentationLoader,
    private val dripDeepLinkData: DripDeepLinkData,
    private val application: Application
) : ViewModelProvider.Factory {
    /**
     * The cast holds only when ImageBackgroundViewModel, or a supertype of it, is requested.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        ImageBackgroundViewModel(segmentationLoader, dripDeepLinkData, application) as T
}
