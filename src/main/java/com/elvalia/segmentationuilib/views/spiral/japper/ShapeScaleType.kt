package com.elvalia.segmentationuilib.views.spiral.japper

/** How a shape's layers are placed on the photo: NORMAL fits them inside, FILL stretches them over it. */
enum class ShapeScaleType {
    NORMAL,
    FILL
}
