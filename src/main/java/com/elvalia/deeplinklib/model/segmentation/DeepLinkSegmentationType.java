package com.elvalia.deeplinklib.model.segmentation;

/** The segmentation editor's tab a deep link opens. */
public enum DeepLinkSegmentationType {
    SPIRAL,
    BACKGROUND,
    MOTION,
    BLUR
}
