/*
 * Category record with optional per-language titles, a display name, an id and a promoted flag.
 */
package com.elvalia.imagedriplib.view.background.model

import com.elvalia.imagedriplib.view.background.japper.BackgroundCategoryTitle

data class BackgroundCategoryDataInfo(
    val translate: List<BackgroundCategoryTitle>?,
    val categoryName: String?,
    val categoryId: Int,
    val isPromoted: Boolean?
)
