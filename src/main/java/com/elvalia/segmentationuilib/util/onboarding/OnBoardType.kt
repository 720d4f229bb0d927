package com.elvalia.segmentationuilib.util.onboarding

/** The first-use gesture hints: two fingers on the background, one finger dragging the motion. */
enum class OnBoardType {
    BACKGROUND,
    MOTION
}
