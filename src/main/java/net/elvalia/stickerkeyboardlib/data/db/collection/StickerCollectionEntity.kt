package net.elvalia.stickerkeyboardlib.data.db.collection

import net.elvalia.stickerkeyboardlib.data.AppType

/** A sticker collection as the local store keeps it; downloaded is 1 once every sticker file is here. */
data class StickerCollectionEntity(
    val collectionId: Int,
    val collectionName: String,
    var collectionStickers: List<StickerEntity>,
    var downloaded: Int,
    val availableAppTypes: List<AppType>
)

/** A sticker of a stored collection: where it is on the server and, once downloaded, its file. */
data class StickerEntity(
    val stickerId: Int,
    val stickerUrl: String,
    var filePath: String? = null
)
