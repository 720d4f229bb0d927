package net.elvalia.stickerkeyboardlib.data

import net.elvalia.stickerkeyboardlib.data.common.model.CollectionMetadata

/** A keyboard tab: a named group of sticker collections. */
data class StickerCategory(
    val categoryId: String,
    val categoryName: String,
    val isNew: Boolean,
    val collections: List<CollectionMetadata>
)
