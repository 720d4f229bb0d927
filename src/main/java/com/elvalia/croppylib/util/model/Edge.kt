package com.elvalia.croppylib.util.model

/** An edge of the crop rectangle. */
enum class Edge {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM
}
