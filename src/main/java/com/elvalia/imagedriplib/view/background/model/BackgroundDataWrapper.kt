/*
 * Bundles background items, their categories and an integer index list, with an empty starting
 * value.
 */
package com.elvalia.imagedriplib.view.background.model

data class BackgroundDataWrapper(
    val backgroundDataModelList: List<BackgroundDataModel>,
    val categoryItemList: List<BackgroundCategoryDataInfo>,
    val categoryBackgroundIndexMap: List<Int>,
) {
    companion object {
        /**
         * Builds a wrapper with three new empty lists, for use before data arrives.
         */
        fun empty(): BackgroundDataWrapper {
            return BackgroundDataWrapper(
                backgroundDataModelList = arrayListOf(),
                categoryItemList = arrayListOf(),
                categoryBackgroundIndexMap = arrayListOf()
            )
        }
    }
}
