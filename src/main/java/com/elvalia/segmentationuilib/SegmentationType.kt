package com.elvalia.segmentationuilib

/** The segmentation editor's tabs; each tab's TabLayout tag. */
enum class SegmentationType {
    SPIRAL,
    BACKGROUND,
    MOTION,
    BLUR
}
