package com.elvalia.imagedriplib

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import app.billing.purchase.Resource
import com.elvalia.imagefilterlib.saver.BitmapSaveResult
import segmentation.SegmentationResult
import java.io.Serializable

/** The editor's two tabs: the drip overlay and the background. */
enum class DripSegmentationType { OVERLAY, BACKGROUND }

/** The tabs the editor shows, and the one that is locked (its tap opens the subscription screen). */
data class DripSegmentationTabConfig(
    val tabs: List<DripSegmentationType>,
    val lockedSegmentationType: DripSegmentationType?
) : Serializable {
    companion object e {
        @JvmName("a")
        fun createDefault() = DripSegmentationTabConfig(DripSegmentationType.values().toList(), null)
    }
}

/** Whether the editor may show its banner and interstitials. */
class DripAdsConfig(val isBannerEnabled: Boolean = true, val isInterstitialEnabled: Boolean = true) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isBannerEnabled) 1 else 0)
        parcel.writeInt(if (isInterstitialEnabled) 1 else 0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<DripAdsConfig> {
        override fun createFromParcel(parcel: Parcel) = DripAdsConfig(parcel.readInt() == 1, parcel.readInt() == 1)
        override fun newArray(size: Int) = arrayOfNulls<DripAdsConfig>(size)
    }
}

class ImageDripResult(val bitmap: Bitmap?, val path: String?)

/** isPro: a pro overlay or background is chosen. */
class MainViewState(val isPro: Boolean)

class PathViewState(val path: String?)

class SegmentationViewState(val result: SegmentationResult?, val segmentationType: DripSegmentationType?) {
    companion object {
        fun empty() = SegmentationViewState(null, null)
    }
}

class SaveViewState(val resource: Resource<BitmapSaveResult>?)

enum class DripViewTouchingState { TOUCH, IDLE }

enum class ViewFadeState { FADED_IN, FADED_OUT }

enum class ViewSlideState { SLIDED_IN, SLIDED_OUT }
