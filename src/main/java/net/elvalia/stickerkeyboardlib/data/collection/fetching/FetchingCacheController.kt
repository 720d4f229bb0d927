/*
 * Tracks each collection's fetch through a per-id BehaviorSubject. It starts at none, turns
 * loading when a fetch starts, and returns to none or to an error when the fetch ends.
 */
package net.elvalia.stickerkeyboardlib.data.collection.fetching

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.ConcurrentHashMap
import net.elvalia.stickerkeyboardlib.data.DataResource
import net.elvalia.stickerkeyboardlib.data.StickerCollection

/** The fetch state of each collection: none, loading while it is fetched, or the fetch error. */
class FetchingCacheController {

    private val states = ConcurrentHashMap<Int, BehaviorSubject<DataResource<StickerCollection>>>()

    private fun state(collectionId: Int) =
        states.getOrPut(collectionId) { BehaviorSubject.createDefault(DataResource.none()) }

    /**
     * True only while the latest state is loading; after a failure, the error state counts as not
     * fetching.
     */
    fun isFetching(collectionId: Int) = state(collectionId).value?.isLoading() == true

    fun onFetchStarted(collectionId: Int) = state(collectionId).onNext(DataResource.loading())

    fun onFetchFailed(collectionId: Int, error: Throwable) = state(collectionId).onNext(DataResource.error(error))

    /**
     * This subject never carries success: a finished fetch resets it to none.
     */
    fun onFetchCompleted(collectionId: Int, stickerCount: Int) = state(collectionId).onNext(DataResource.none())

    fun observeCollection(collectionId: Int): Observable<DataResource<StickerCollection>> = state(collectionId)
}
