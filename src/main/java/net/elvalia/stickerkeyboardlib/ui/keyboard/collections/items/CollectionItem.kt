package net.elvalia.stickerkeyboardlib.ui.keyboard.collections.items

import net.elvalia.stickerkeyboardlib.data.DataResource
import net.elvalia.stickerkeyboardlib.data.StickerCollection
import net.elvalia.stickerkeyboardlib.data.StickerInfo
import net.elvalia.stickerkeyboardlib.data.db.collection.StickerCollectionEntity

/** A row of a collection page. */
sealed class CollectionItem

class CollectionHeaderItem(val collectionName: String) : CollectionItem()

class StickerItem(val stickerInfo: StickerInfo) : CollectionItem()

/** Shown until the page knows its collections. */
object CollectionLoadingItem : CollectionItem()

/** A collection being fetched from the server, or whose fetch failed. */
class CollectionFetchingItem(val error: Throwable?) : CollectionItem()

class CollectionDownloadingItem(val progress: Int) : CollectionItem()

/** A stored collection whose sticker files are not downloaded yet (or whose download failed). */
class NotDownloadedCollectionItem(private val entity: StickerCollectionEntity, val downloadFailed: Boolean) : CollectionItem() {
    fun collectionEntity() = entity
}

/**
 * Turns the combined collection data (asset, local, fetching and downloading state of each
 * collection, four entries per collection) into the rows of a page.
 */
fun toCollectionItems(dataList: List<DataResource<StickerCollection>>): List<CollectionItem> {
    val items = mutableListOf<CollectionItem>()
    dataList.chunked(4).forEach { (asset, local, fetching, downloading) ->
        val collection = asset.data ?: local.data
        collection?.let { items.add(CollectionHeaderItem(it.collectionName)) }
        when {
            downloading.isLoading() -> items.add(CollectionDownloadingItem(downloading.progress))
            collection != null && collection.isDownloaded() -> collection.stickers.forEach { items.add(StickerItem(it)) }
            collection?.entity != null -> items.add(NotDownloadedCollectionItem(collection.entity, downloading.isError()))
            fetching.isLoading() -> items.add(CollectionFetchingItem(null))
            fetching.isError() -> items.add(CollectionFetchingItem(fetching.error))
        }
    }
    return items
}
