package com.elvalia.imagefilterlib

import app.billing.purchase.Resource
import com.elvalia.filterdatalib.japper.model.FilterEffect
import com.elvalia.filterdatalib.japper.model.FilterProgressDirection
import com.elvalia.imagefilterlib.saver.BitmapSaveResult

/** What the last user action was; it decides the seek bar's value and visibility. */
sealed class ImageFilterAction {
    class OverlaySelected(val isNone: Boolean) : ImageFilterAction()
    object OverlayReselected : ImageFilterAction()
    class FilterSelected(val isNone: Boolean) : ImageFilterAction()
    object FilterReselected : ImageFilterAction()
    class GlitchSelected(val isNone: Boolean) : ImageFilterAction()
    object GlitchReselected : ImageFilterAction()
    class AdjustSelected(val isSeekBarVisible: Boolean) : ImageFilterAction()
    class AdjustValueChanged(val isSeekBarVisible: Boolean) : ImageFilterAction()
    object ValueChanged : ImageFilterAction()
    object TabChanged : ImageFilterAction()
}

/** One effect in use with its seek-bar value (0..100). */
data class AppliedEffect(val effect: FilterEffect, val value: Float)

/** The effects in use, in the order they are drawn: filter, glitch, overlay, then the adjustments. */
data class FilterData(val effects: List<AppliedEffect>)

class SeekBarConfig(val direction: FilterProgressDirection)

class ImageFilterViewState(
    val action: ImageFilterAction,
    val seekBarProgress: Int,
    val seekBarConfig: SeekBarConfig,
    val filterData: FilterData,
    val selectionData: PresetFilterConfig,
    val eventData: String
)

/** The compare button is shown while some effect is in use. */
class DetailsControllerViewState(val isCompareVisible: Boolean)

/** A pro item can be tried but not applied. */
class ImageFilterActionButtons(val isApplyEnabled: Boolean)

class SaveViewState(val resource: Resource<BitmapSaveResult>?) {
    fun isSaving(): Boolean = resource?.isLoading() == true
}
