package app.sticker.collection

import net.elvalia.stickerkeyboardlib.data.db.collection.StickerCollectionEntity
import net.elvalia.stickerkeyboardlib.data.db.collection.StickerEntity
import net.elvalia.stickerkeyboardlib.data.remote.model.RemoteStickerCollection

/** Turns a fetched collection into the row the local store keeps, not downloaded yet. */
object StickerCollectionMapper {

    fun toEntity(remoteStickerCollection: RemoteStickerCollection) = StickerCollectionEntity(
        remoteStickerCollection.collectionId,
        remoteStickerCollection.collectionName,
        remoteStickerCollection.stickers.map { StickerEntity(it.stickerId, it.stickerUrl) },
        0,
        remoteStickerCollection.availableAppTypes
    )
}
