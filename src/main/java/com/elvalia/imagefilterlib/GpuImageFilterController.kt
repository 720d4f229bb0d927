/*
 * Builds the GPUImage preview filter from the effects in the view state, converting seek-bar
 * values through FilterEffects where a conversion is needed. It remembers the last FilterData, so
 * a repeated state yields null and the preview is left as it is.
 */
package com.elvalia.imagefilterlib

import android.content.Context
import com.elvalia.filterdatalib.japper.model.FilterEffect
import jp.co.cyberagent.android.gpuimage.filter.GPUImageAlphaBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter

/**
 * Turns the effects in use into GPUImage filters for the preview.
 */
class GpuImageFilterController(private val context: Context) {

    private var lastFilterData: FilterData? = null

    /**
     * The filter for the view state, or null when its effects are the ones already shown (a tab
     * change, a reselect), so the preview is not rebuilt.
     */
    fun getFilter(imageFilterViewState: ImageFilterViewState): GPUImageFilter? {
        val filterData = imageFilterViewState.filterData
        // The comparison uses ==, which for the FilterData and AppliedEffect data classes compares
        // the effect list item by item. Only a change of effect, value or order builds a new
        // filter.
        if (filterData == lastFilterData) {
            return null
        }
        lastFilterData = filterData
        val filters = filterData.effects.map { createFilter(it) }
        // No effects gives a plain pass-through filter, one effect is used directly, and several
        // are chained in list order.
        return when (filters.size) {
            0 -> GPUImageFilter()
            1 -> filters[0]
            else -> GPUImageFilterGroup(filters)
        }
    }

    private fun createFilter(applied: AppliedEffect): GPUImageFilter {
        val value = applied.value
        return when (val effect = applied.effect) {
            is FilterEffect.ColorMatrix -> GPUImageColorMatrixFilter(value / 100f, effect.matrix)
            FilterEffect.Pixelate -> GPUImagePixelationFilter().apply { setPixel(FilterEffects.pixelSize(value)) }
            FilterEffect.Posterize -> GPUImagePosterizeFilter(FilterEffects.colorLevels(value))
            is FilterEffect.Overlay -> GPUImageAlphaBlendFilter(value / 100f).apply {
                // The gradient is rendered at 256x256 and stretched over the photo, blended with a
                // mix of value / 100.
                bitmap = FilterEffects.overlayBitmap(effect, OVERLAY_SIZE, OVERLAY_SIZE)
            }
            FilterEffect.Brightness -> GPUImageBrightnessFilter(FilterEffects.brightness(value))
            FilterEffect.Contrast -> GPUImageContrastFilter(FilterEffects.contrast(value))
            FilterEffect.Saturation -> GPUImageSaturationFilter(FilterEffects.saturation(value))
            FilterEffect.Exposure -> GPUImageExposureFilter(FilterEffects.exposure(value))
        }
    }

    companion object {
        private const val OVERLAY_SIZE = 256
    }
}
