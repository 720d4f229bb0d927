package com.elvalia.imagedriplib.view.main.model

/** Where an overlay or background comes from: NONE is the "no item" entry. */
enum class Origin { NONE, ASSET }
