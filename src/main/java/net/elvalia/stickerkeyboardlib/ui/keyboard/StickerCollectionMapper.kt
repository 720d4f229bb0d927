/*
 * Builds and holds the keyboard's tab list. At construction it subscribes to the category loader,
 * keeps the latest category list, and rebuilds the tabs whenever the categories change or a native
 * ad is set. Fragments read tabs by position through tabAt and observe the tab state and the
 * badge-hiding LiveData. It also builds the collection repository and updater that the collection
 * pages use. The subscription lasts as long as the view model and is disposed in onCleared.
 */
package net.elvalia.stickerkeyboardlib.ui.keyboard

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.sticker.collection.CollectionRepository
import app.sticker.update.StickerCategoryLoader
import app.sticker.update.StickerCollectionUpdater
import com.elvalia.adlib.AdNative
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File
import net.elvalia.stickerkeyboardlib.StickerKeyboard
import net.elvalia.stickerkeyboardlib.data.StickerCategory
import net.elvalia.stickerkeyboardlib.data.asset.collection.AssetCollectionDataSource
import net.elvalia.stickerkeyboardlib.data.category.StickerCategoryRepository
import net.elvalia.stickerkeyboardlib.data.collection.downloading.DownloadingCacheController
import net.elvalia.stickerkeyboardlib.data.collection.fetching.FetchingCacheController
import net.elvalia.stickerkeyboardlib.data.db.collection.DataReliabilityChecker
import net.elvalia.stickerkeyboardlib.data.db.collection.LocalCollectionDataSource
import net.elvalia.stickerkeyboardlib.data.preferences.StickerKeyboardPreferences
import net.elvalia.stickerkeyboardlib.data.remote.collection.RemoteCollectionDataSource
import net.elvalia.stickerkeyboardlib.ui.keyboard.tab.StickerTab
import net.elvalia.stickerkeyboardlib.util.download.FileDownloader
import net.elvalia.stickerkeyboardlib.util.remoteconfig.RemoteConfigController

/**
 * The keyboard's view model: the tabs (one per sticker category, and the ad tab second once the
 * native ad is set), their "new" badges, and the collection data of the pages.
 */
class StickerCollectionMapper(application: Application) : AndroidViewModel(application) {

    private val preferences = StickerKeyboardPreferences(application)
    private val localCollectionDataSource = LocalCollectionDataSource(application)
    /**
     * One repository shared by all pages of this view model; it combines the asset, remote and
     * local sources with the downloading and fetching caches, and stores sticker files under
     * filesDir/stickers.
     */
    private val collectionRepository = CollectionRepository(
        AssetCollectionDataSource(application),
        RemoteCollectionDataSource(),
        localCollectionDataSource,
        DownloadingCacheController(),
        FetchingCacheController(),
        preferences,
        FileDownloader(File(application.filesDir, "stickers"))
    )
    /**
     * Public so that StickerCollectionFragment observes collections and starts downloads through
     * this same repository.
     */
    val collectionUpdater = StickerCollectionUpdater(
        application, collectionRepository, preferences, DataReliabilityChecker(localCollectionDataSource)
    )

    private val stickerTabsStateLiveData = MutableLiveData<StickerTabsState>()
    /**
     * Carries the position of a tab whose new badge was just cleared, so the strip can hide that
     * one badge without rebuilding the tabs.
     */
    private val hideBadgePositionLiveData = MutableLiveData<Int>()
    private var categories = emptyList<StickerCategory>()
    private var adNative: AdNative? = null

    /**
     * Subscribed as soon as the view model is created. Results are delivered on the main thread
     * because publishTabs sets LiveData.value, which must happen there.
     */
    private val categoriesDisposable =
        StickerCategoryLoader(StickerCategoryRepository(application, preferences), preferences, RemoteConfigController())
            .loadCategories()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ resource ->
                resource.error?.let { StickerKeyboard.reportError(it) }
                // A failed fetch still brings the categories known before it.
                if (resource.data != null && resource.data != categories) {
                    categories = resource.data
                    publishTabs()
                }
            }, { StickerKeyboard.reportError(it) })

    fun getStickerTabsStateLiveData(): LiveData<StickerTabsState> = stickerTabsStateLiveData

    fun getHideBadgePositionLiveData(): LiveData<Int> = hideBadgePositionLiveData

    fun setAdNative(adNative: AdNative) {
        this.adNative = adNative
        publishTabs()
    }

    fun setSelectedTabPosition(position: Int) {
        // Positions count the ad tab: with the ad at index 1, position 2 is categories[1]. A
        // position out of range, or no published state yet, does nothing.
        val tab = stickerTabsStateLiveData.value?.tabs()?.getOrNull(position)
        if (tab is StickerTab.RegularTab && tab.isNew) {
            // Changes the tab object in place instead of republishing the list, so the tab state
            // LiveData does not emit; only the badge position does.
            tab.isNew = false
            hideBadgePositionLiveData.value = position
        }
    }

    /**
     * Null while no tabs are published or when the position is past the end.
     */
    fun tabAt(position: Int): StickerTab? = stickerTabsStateLiveData.value?.tabs()?.getOrNull(position)

    private fun publishTabs() {
        val tabs = mutableListOf<StickerTab>()
        categories.forEach { tabs.add(StickerTab.RegularTab(it)) }
        // The ad goes at index 1, so categories A, B, C give A, Ad, B, C. With no categories no ad
        // tab is added, and an ad set before the categories arrive is inserted on the next
        // publish.
        adNative?.let { if (tabs.isNotEmpty()) tabs.add(1, StickerTab.AdTab(it)) }
        // Builds fresh RegularTab objects each time, so a badge cleared earlier comes back from
        // category.isNew whenever the tabs are rebuilt.
        stickerTabsStateLiveData.value = StickerTabsState(tabs)
    }

    override fun onCleared() {
        categoriesDisposable.dispose()
    }
}
