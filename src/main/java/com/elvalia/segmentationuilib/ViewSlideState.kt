/*
 * Names the two slide states a view can be in, in or out.
 */
package com.elvalia.segmentationuilib

enum class ViewSlideState {
    SLIDED_IN,
    SLIDED_OUT
}
