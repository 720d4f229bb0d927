/*
 * Names the two fade states a view can be in, in or out.
 */
package com.elvalia.segmentationuilib

enum class ViewFadeState {
    FADED_IN,
    FADED_OUT
}
