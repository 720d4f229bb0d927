package com.elvalia.filterdatalib.japper.model

/**
 * What an item does, as numbers that GPUImage's filters (preview) and the saver (full size) both read.
 */
sealed class FilterEffect {

    /** A 4x4 colour matrix (row-major, as GPUImageColorMatrixFilter takes it) mixed in by the value. */
    class ColorMatrix(val matrix: FloatArray) : FilterEffect()

    /** Blocks of the given size at value 100. */
    object Pixelate : FilterEffect()

    /** Fewer colour levels as the value grows. */
    object Posterize : FilterEffect()

    /** A gradient drawn over the photo, its opacity set by the value. */
    class Overlay(val colors: IntArray, val radial: Boolean) : FilterEffect()

    /** Adjustments: the seek bar's -50..50 maps onto each one's range. */
    object Brightness : FilterEffect()
    object Contrast : FilterEffect()
    object Saturation : FilterEffect()
    object Exposure : FilterEffect()
}
