package com.elvalia.filterdatalib.japper.model

/**
 * How an item's seek bar reads: 0..100 from the left, or -50..50 around the middle.
 */
enum class FilterProgressDirection {
    UNIDIRECTIONAL,
    BIDIRECTIONAL
}
