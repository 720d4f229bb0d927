package com.elvalia.croppylib.util.model

/** A corner of the crop rectangle. */
enum class Corner {
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_RIGHT,
    BOTTOM_LEFT
}
