package com.elvalia.segmentationuilib.views.background

import com.elvalia.segmentationuilib.views.background.category.BackgroundCategory

/** The background categories and, per category, the list position of its first item. */
data class BackgroundCategoryViewState(val data: BackgroundCategoryData) {
    data class BackgroundCategoryData(val categories: List<BackgroundCategory>, val positions: List<Int>)
}
