/*
 * Data holder for one drip category: translations, name, id and promoted flag; only id is
 * non-null.
 */
package com.elvalia.imagedriplib.view.drip.model

import com.elvalia.imagedriplib.view.drip.japper.DripCategoryTitle

data class DripCategoryDataInfo(
    val translate: List<DripCategoryTitle>?,
    val categoryName: String?,
    val categoryId: Int,
    val isPromoted: Boolean?
)
