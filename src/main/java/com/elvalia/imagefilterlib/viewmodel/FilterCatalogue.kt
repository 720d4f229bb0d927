/*
 * Defines the fixed items of the filter, glitch, overlay and adjustment lists that
 * ImageFilterFragmentViewModel.initialize turns into item states. Each FilterModel pairs an id, a
 * display name and an effect. Ids are the keys a preset map uses to restore values, so two items
 * sharing an id would get the same preset value.
 */
package com.elvalia.imagefilterlib.viewmodel

import com.elvalia.filterdatalib.japper.model.FilterEffect
import com.elvalia.filterdatalib.japper.model.FilterModel
import com.elvalia.filterdatalib.japper.model.FilterProgressDirection

/** The items of the four lists. */
object FilterCatalogue {

    /**
     * Each color matrix is sixteen floats in four rows of four; isPro on the last item goes into
     * initialize, which combines it with the ad-free check when building the item state.
     */
    val filters = listOf(
        FilterModel("f_sepia", "Sepia", FilterEffect.ColorMatrix(floatArrayOf(
            0.393f, 0.769f, 0.189f, 0f,
            0.349f, 0.686f, 0.168f, 0f,
            0.272f, 0.534f, 0.131f, 0f,
            0f, 0f, 0f, 1f))),
        FilterModel("f_mono", "Mono", FilterEffect.ColorMatrix(floatArrayOf(
            0.299f, 0.587f, 0.114f, 0f,
            0.299f, 0.587f, 0.114f, 0f,
            0.299f, 0.587f, 0.114f, 0f,
            0f, 0f, 0f, 1f))),
        FilterModel("f_cool", "Cool", FilterEffect.ColorMatrix(floatArrayOf(
            0.8f, 0f, 0f, 0f,
            0f, 0.95f, 0.05f, 0f,
            0f, 0.1f, 1.1f, 0f,
            0f, 0f, 0f, 1f))),
        FilterModel("f_warm", "Warm", FilterEffect.ColorMatrix(floatArrayOf(
            1.1f, 0.1f, 0f, 0f,
            0f, 1f, 0f, 0f,
            0f, 0f, 0.8f, 0f,
            0f, 0f, 0f, 1f))),
        FilterModel("f_vintage", "Vintage", FilterEffect.ColorMatrix(floatArrayOf(
            0.6f, 0.35f, 0.1f, 0f,
            0.2f, 0.7f, 0.1f, 0f,
            0.2f, 0.3f, 0.4f, 0f,
            0f, 0f, 0f, 1f)), isPro = true)
    )

    /**
     * Glitches pass defaultValue by name and leave the other FilterModel parameters at their
     * defaults.
     */
    val glitches = listOf(
        FilterModel("g_pixel", "Pixel", FilterEffect.Pixelate, defaultValue = 40f),
        FilterModel("g_poster", "Poster", FilterEffect.Posterize, defaultValue = 80f)
    )

    /**
     * Hex color literals with the top bit set are Long in Kotlin, hence toInt(); each Overlay
     * effect takes its color array and a boolean flag.
     */
    val overlays = listOf(
        FilterModel("o_sunset", "Sunset", FilterEffect.Overlay(intArrayOf(0xFFFF7A00.toInt(), 0x00FF7A00), false), defaultValue = 60f),
        FilterModel("o_vignette", "Vignette", FilterEffect.Overlay(intArrayOf(0x00000000, 0x00000000, 0xFF000000.toInt()), true)),
        FilterModel("o_neon", "Neon", FilterEffect.Overlay(intArrayOf(0xFFFF00CC.toInt(), 0xFF00E5FF.toInt()), false), defaultValue = 40f, isPro = true)
    )

    /**
     * Each adjustment starts at its defaultValue and counts as applied only once moved off it, so
     * with a default of 50, a value of 50 adds no effect while 70 adds one; BIDIRECTIONAL becomes
     * the seek-bar direction when one is picked.
     */
    val adjustments = listOf(
        FilterModel("a_brightness", "Brightness", FilterEffect.Brightness, FilterProgressDirection.BIDIRECTIONAL, 50f),
        FilterModel("a_contrast", "Contrast", FilterEffect.Contrast, FilterProgressDirection.BIDIRECTIONAL, 50f),
        FilterModel("a_saturation", "Saturation", FilterEffect.Saturation, FilterProgressDirection.BIDIRECTIONAL, 50f),
        FilterModel("a_exposure", "Exposure", FilterEffect.Exposure, FilterProgressDirection.BIDIRECTIONAL, 50f)
    )
}
