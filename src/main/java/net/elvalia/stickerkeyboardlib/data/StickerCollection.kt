package net.elvalia.stickerkeyboardlib.data

import net.elvalia.stickerkeyboardlib.data.db.collection.StickerCollectionEntity

/**
 * A sticker collection as the keyboard shows it. [entity] is its row in the local store when it
 * came from there; its stickers are usable once it is downloaded.
 */
data class StickerCollection(
    val collectionId: Int,
    val collectionName: String,
    val stickers: List<StickerInfo>,
    val entity: StickerCollectionEntity? = null
) {
    fun isDownloaded() = entity == null || entity.downloaded == 1
}
