package net.elvalia.stickerkeyboardlib.data.remote.model

import net.elvalia.stickerkeyboardlib.data.AppType

/** A sticker collection as the server (or a bundled collection.json) describes it. */
data class RemoteStickerCollection(
    val collectionId: Int,
    val collectionName: String,
    val availableAppTypes: List<AppType>,
    val stickers: List<RemoteSticker>
) {
    fun isEmpty() = stickers.isEmpty()

    companion object {
        @JvmStatic
        fun empty() = RemoteStickerCollection(-1, "", emptyList(), emptyList())
    }
}

data class RemoteSticker(
    val stickerId: Int,
    val stickerUrl: String
)
