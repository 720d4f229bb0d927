/*
 * Holds the editor screen's shared state: a segmentation loader that receives the photo bitmap,
 * the chosen segmentation type, the ads config, and LiveData for the main and path view states.
 * Each ad decision combines a config flag with the ad-free status that the privacy consent reports
 * for the application.
 */
package com.elvalia.imagedriplib

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.elvalia.adlib.AdInterstitial
import com.elvalia.privacy.PrivacyConsent
import segmentation.SegmentationLoader

/** The drip editor's own state: the photo's segmentation, the current tab, pro state and ads. */
class ImageDripEditViewModel(application: Application) : AndroidViewModel(application) {

    private val segmentationLoader = SegmentationLoader()
    private var segmentationType = DripSegmentationType.OVERLAY
    private var adsConfig = DripAdsConfig()
    /**
     * Starts with false, before any item has been selected.
     */
    private val mainViewState = MutableLiveData(MainViewState(false))
    private val pathViewState = MutableLiveData(PathViewState(null))

    fun getSegmentationLoader() = segmentationLoader

    fun setBitmap(bitmap: Bitmap) = segmentationLoader.setBitmap(bitmap)

    fun setSegmentationType(type: DripSegmentationType) {
        segmentationType = type
    }

    fun getSegmentationType() = segmentationType

    fun setAdsConfig(config: DripAdsConfig) {
        adsConfig = config
    }

    /**
     * Posts a state built only from isAnyProItemSelected; because it sets LiveData.value, it must
     * run on the main thread.
     */
    fun updateProState(isSelectedItemPro: Boolean, isAnyProItemSelected: Boolean) {
        mainViewState.value = MainViewState(isAnyProItemSelected)
    }

    fun getMainViewState(): LiveData<MainViewState> = mainViewState

    fun getPathViewState(): LiveData<PathViewState> = pathViewState

    private fun isAdFree() = PrivacyConsent.isAdFree(getApplication<Application>())

    /**
     * Each ad needs its config flag on and the app not to be ad-free.
     */
    fun shouldShowBanner() = adsConfig.isBannerEnabled && !isAdFree()

    fun shouldShowInterstitial() = adsConfig.isInterstitialEnabled && !isAdFree()

    /** The least time between two interstitials, in seconds. */
    fun getInterstitialConfig(): Long = AdInterstitial.getInterval(getApplication<Application>())
}
