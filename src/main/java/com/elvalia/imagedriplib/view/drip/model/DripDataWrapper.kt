/*
 * Bundles drip models, category infos and an integer list; empty() builds an instance with three
 * fresh empty lists.
 */
package com.elvalia.imagedriplib.view.drip.model

data class DripDataWrapper(
    val dripDataModelList: List<DripDataModel>,
    val categoryItemList: List<DripCategoryDataInfo>,
    val categoryDripIndexMap: List<Int>
) {
    companion object {
        fun empty() = DripDataWrapper(ArrayList(), ArrayList(), ArrayList())
    }
}
