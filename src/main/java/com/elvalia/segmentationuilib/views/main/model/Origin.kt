package com.elvalia.segmentationuilib.views.main.model

/** Where a catalogue item's images come from: nowhere, the app's assets, or a URL. */
enum class Origin {
    NONE,
    ASSET,
    REMOTE
}
