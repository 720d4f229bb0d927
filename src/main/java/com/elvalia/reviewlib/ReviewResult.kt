package com.elvalia.reviewlib

/** How a review request ended: too early to ask, the review flow ran, or the request failed. */
enum class ReviewResult {
    EARLY_RETURN, COMPLETE, FAILURE
}
