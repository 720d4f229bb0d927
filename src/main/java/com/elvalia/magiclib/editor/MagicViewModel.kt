/*
 * Holds the magic screen's state and publishes it through four LiveData streams. applyMagic runs
 * the loader for a style, and each state it emits updates the UI state, the alert and, when ready,
 * the selected style and its result file. The list is rebuilt at start, on each change to the
 * adjust option and whenever a result is ready, so selection marks follow selectedMagicId.
 * setFilterResult feeds the adjust screen's output back as a ready state for the same style.
 */
package com.elvalia.magiclib.editor

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.magic.cache.MagicFileCache
import app.magic.loader.MagicLoader
import app.magic.state.MagicUiState
import com.elvalia.imagefilterlib.ImageFilterResult
import com.elvalia.imagefilterlib.PresetFilterConfig
import com.elvalia.magiclib.R
import com.elvalia.magiclib.downloader.client.MagicDownloaderClient
import com.elvalia.magiclib.editor.model.AlertState
import com.elvalia.magiclib.editor.model.MagicItemViewState
import com.elvalia.magiclib.editor.model.MagicListState
import com.elvalia.magiclib.editor.model.UiEvent
import com.elvalia.magiclib.magiclibdata.data.model.MagicItem
import com.elvalia.magiclib.magiclibdata.data.model.MagicResponse
import com.elvalia.magiclib.magiclibdata.data.model.MarketData
import com.elvalia.magiclib.ui.magic.MagicAdsConfig
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The magic screen's state: the styles (shipped in res/raw/magic_styles.json), the style in use and
 * its result file, and the adjustments made to that result.
 */
class MagicViewModel(application: Application) : AndroidViewModel(application) {

    private val magicListLiveData = MutableLiveData<MagicListState>()
    private val uiEventLiveData = MutableLiveData<UiEvent>()
    private val magicUiStateLiveData = MutableLiveData<MagicUiState>()
    private val alertStateLiveData = MutableLiveData<AlertState>()

    private val magicLoader = MagicLoader(MagicDownloaderClient(application), MagicFileCache(application))
    /**
     * Styles are parsed once, when the view model is created.
     */
    private val magicItems: List<MagicItem> = application.resources.openRawResource(R.raw.magic_styles)
        .bufferedReader().use { Gson().fromJson(it, MagicResponse::class.java) }.magicItems
    /**
     * A pseudo-style that opens the adjust screen; it is not part of the parsed styles.
     */
    private val adjustItem = MagicItem("adjust", "", "Adjust", emptyMap(), isInMarket = false,
        marketData = MarketData("", "", emptyList(), ""))

    private var disposable: Disposable? = null
    /**
     * Controls whether the adjust item heads the list.
     */
    private var filterEditEnabled = true
    private var selectedMagicId = ""
    private var currentMagicFilePath: String? = null
    /**
     * Reset when a new style result arrives and replaced by the adjust screen's output.
     */
    private var presetFilterConfig = PresetFilterConfig()
    private var lastRequested: MagicItemViewState? = null
    private var adsConfig = MagicAdsConfig()

    init {
        // Publishes the first list, so observers get the styles right away.
        publishList()
    }

    fun setFilterEditEnabled(enabled: Boolean) {
        filterEditEnabled = enabled
        publishList()
    }

    fun getMagicListLiveData(): LiveData<MagicListState> = magicListLiveData
    fun getUiEventLiveData(): LiveData<UiEvent> = uiEventLiveData
    fun getMagicUiStateLiveData(): LiveData<MagicUiState> = magicUiStateLiveData
    fun getAlertStateLiveData(): LiveData<AlertState> = alertStateLiveData

    /** Sends the photo to the style server (or takes the style's cached result). */
    fun applyMagic(bitmap: Bitmap?, magicItemViewState: MagicItemViewState) {
        // Kept so that onDownloadDialogAction can retry the same style.
        lastRequested = magicItemViewState
        // Clears any earlier error message.
        alertStateLiveData.value = AlertState(null)
        // Cancels the previous request so that only the newest one can deliver states.
        disposable?.dispose()
        // Work runs on the io scheduler and states arrive on the main thread, where LiveData.value
        // may be set.
        disposable = magicLoader.process(bitmap, magicItemViewState.getMagicItem())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe { onMagicUiState(it) }
    }

    private fun onMagicUiState(state: MagicUiState) {
        when (state) {
            is MagicUiState.Started -> {
                magicUiStateLiveData.value = state
                // The screen shows the download dialog for the state above; later deliveries of
                // this state must not open a second one.
                magicUiStateLiveData.value = state.copy(state.getMagicItem(), true)
            }
            is MagicUiState.Ready -> {
                // The selection moves only when a result is ready, not when a request starts.
                selectedMagicId = state.getMagicItem().styleId
                currentMagicFilePath = state.getMagicCachedFilePath()
                // A fresh result starts with default adjustments.
                presetFilterConfig = PresetFilterConfig()
                magicUiStateLiveData.value = state
                // Enables saving and the opacity slider in the binding.
                uiEventLiveData.value = UiEvent(true)
                // Rebuilds the list so the selection mark moves and the adjust item becomes
                // enabled.
                publishList()
            }
            is MagicUiState.Error -> {
                // Falls back to toString when the error has no message.
                alertStateLiveData.value = AlertState(state.getError().message ?: state.getError().toString())
                magicUiStateLiveData.value = state
            }
        }
    }

    /** The download dialog's button: tries the last style again. */
    fun onDownloadDialogAction(bitmap: Bitmap?) {
        // Does nothing when no style was requested yet.
        lastRequested?.let { applyMagic(bitmap, it) }
    }

    fun getSelectedMagicId(): String = selectedMagicId

    fun getPresetFilterConfig(): PresetFilterConfig = presetFilterConfig

    /** The style's own result, which the adjust screen edits again from the start. */
    fun getCurrentMagicFilePath(): String? = currentMagicFilePath

    /** The adjusted result is shown; its adjustments are kept for the next adjust. */
    fun setFilterResult(filterResult: ImageFilterResult) {
        presetFilterConfig = filterResult.presetFilterConfig
        // Emits nothing if the selected style id matches no parsed style.
        magicItems.firstOrNull { it.styleId == selectedMagicId }?.let {
            // Shows the adjusted file in place of the style's own result, while
            // currentMagicFilePath keeps the original.
            magicUiStateLiveData.value = MagicUiState.Ready(it, false, filterResult.savedPath)
        }
    }

    fun setAdsConfig(magicAdsConfig: MagicAdsConfig) {
        adsConfig = magicAdsConfig
    }

    fun isBannerAdEnabled(): Boolean = adsConfig.isAdsEnabled()

    private fun publishList() {
        val items = ArrayList<MagicItemViewState>()
        if (filterEditEnabled) {
            // The adjust item is enabled only once a style result file exists.
            items.add(MagicItemViewState(adjustItem, currentMagicFilePath != null, adjustItem = true))
        }
        // Marks as selected the style whose id equals selectedMagicId.
        magicItems.forEach { items.add(MagicItemViewState(it, it.styleId == selectedMagicId)) }
        magicListLiveData.value = MagicListState(items)
    }

    override fun onCleared() {
        // Stops any pending request and the loader when the screen's state is dropped.
        disposable?.dispose()
        magicLoader.cancel()
    }
}
