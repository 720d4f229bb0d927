/*
 * Keeps one BehaviorSubject per collection id, made on first use in the none state, so observers
 * get the current download state at once and each later change.
 */
package net.elvalia.stickerkeyboardlib.data.collection.downloading

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.ConcurrentHashMap
import net.elvalia.stickerkeyboardlib.data.DataResource
import net.elvalia.stickerkeyboardlib.data.StickerCollection
import net.elvalia.stickerkeyboardlib.data.db.collection.StickerCollectionEntity

/** The download state of each collection: none, loading with its progress in percent, or the error. */
class DownloadingCacheController {

    private val states = ConcurrentHashMap<Int, BehaviorSubject<DataResource<StickerCollection>>>()

    /**
     * getOrPut on a ConcurrentMap never replaces an existing subject, so all callers for an id
     * share one.
     */
    private fun state(collectionId: Int) =
        states.getOrPut(collectionId) { BehaviorSubject.createDefault(DataResource.none()) }

    fun isDownloading(collectionId: Int) = state(collectionId).value?.isLoading() == true

    /**
     * Integer percent, rounded down: 12 of 30 stickers gives 40. An empty sticker list divides by
     * 1 and gives 0.
     */
    fun updateProgress(entity: StickerCollectionEntity, downloadedStickerCount: Int) =
        state(entity.collectionId).onNext(
            DataResource.loading(progress = downloadedStickerCount * 100 / maxOf(entity.collectionStickers.size, 1))
        )

    /**
     * Completion goes back to none, not success.
     */
    fun onDownloadCompleted(entity: StickerCollectionEntity) = state(entity.collectionId).onNext(DataResource.none())

    fun onDownloadFailed(entity: StickerCollectionEntity, error: Throwable) =
        state(entity.collectionId).onNext(DataResource.error(error))

    fun observeCollection(collectionId: Int): Observable<DataResource<StickerCollection>> = state(collectionId)
}
