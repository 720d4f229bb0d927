package modules.segmentation.ui.feature.spiral

import modules.segmentation.ui.feature.spiral.category.ShapeCategory

/** The shape categories and, per category, the list position of its first shape. */
data class CategoryViewState(val categoryData: CategoryData) {
    data class CategoryData(val categories: List<ShapeCategory>, val ids: List<Int>)
}
