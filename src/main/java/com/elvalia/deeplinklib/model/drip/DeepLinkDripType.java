package com.elvalia.deeplinklib.model.drip;

/** The drip editor's tab a deep link opens. */
public enum DeepLinkDripType {
    OVERLAY,
    BACKGROUND
}
