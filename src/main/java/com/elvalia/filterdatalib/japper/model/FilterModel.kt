package com.elvalia.filterdatalib.japper.model

/**
 * One entry of the filter catalogue: its id, its name and what it does to the pixels.
 */
data class FilterModel(
    val filterId: String,
    val filterName: String,
    val effect: FilterEffect,
    val direction: FilterProgressDirection = FilterProgressDirection.UNIDIRECTIONAL,
    val defaultValue: Float = 100f,
    val isPro: Boolean = false
)
