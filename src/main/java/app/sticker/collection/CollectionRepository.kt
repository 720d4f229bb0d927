/*
 * Coordinates sticker collections across bundled assets, a local database, a remote server and two
 * cache controllers that track fetching and downloading. getCollectionsData merges each
 * collection's streams from the assets, the database and both caches into one list. It then calls
 * fetchCollections, which pulls stale collections from the server and saves them.
 * downloadCollection fetches every sticker file of one collection, reports progress through the
 * downloading cache and saves the entity marked as downloaded. Background work runs on the io
 * scheduler, and outcomes reach the cache controllers rather than callers.
 */
package app.sticker.collection

import android.annotation.SuppressLint
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import net.elvalia.stickerkeyboardlib.StickerKeyboard
import net.elvalia.stickerkeyboardlib.data.DataResource
import net.elvalia.stickerkeyboardlib.data.IdPredicate
import net.elvalia.stickerkeyboardlib.data.StickerCollection
import net.elvalia.stickerkeyboardlib.data.asset.collection.AssetCollectionDataSource
import net.elvalia.stickerkeyboardlib.data.collection.downloading.DownloadingCacheController
import net.elvalia.stickerkeyboardlib.data.collection.fetching.FetchingCacheController
import net.elvalia.stickerkeyboardlib.data.common.model.CollectionMetadata
import net.elvalia.stickerkeyboardlib.data.db.collection.LocalCollectionDataSource
import net.elvalia.stickerkeyboardlib.data.db.collection.StickerCollectionEntity
import net.elvalia.stickerkeyboardlib.data.preferences.StickerKeyboardPreferences
import net.elvalia.stickerkeyboardlib.data.remote.collection.RemoteCollectionDataSource
import net.elvalia.stickerkeyboardlib.data.remote.model.RemoteStickerCollection
import net.elvalia.stickerkeyboardlib.util.apptype.AppTypeChecker
import net.elvalia.stickerkeyboardlib.util.download.FileDownloader

/**
 * Holds no mutable state of its own; fetch and download progress is kept by the two injected cache
 * controllers.
 */
class CollectionRepository(
    private val assetCollectionDataSource: AssetCollectionDataSource,
    private val remoteCollectionDataSource: RemoteCollectionDataSource,
    private val localCollectionDataSource: LocalCollectionDataSource,
    private val downloadingCacheController: DownloadingCacheController,
    private val fetchingCacheController: FetchingCacheController,
    private val stickerKeyboardPreferences: StickerKeyboardPreferences,
    private val fileDownloader: FileDownloader
) {

    /**
     * Downloads the sticker files of the collection and saves it to the local database.
     */
    @SuppressLint("CheckResult")
    fun downloadCollection(stickerCollectionEntity: StickerCollectionEntity) {

        // A collection the downloading cache already reports as downloading is skipped, so a
        // second call does not start a parallel download of it.
        if (downloadingCacheController.isDownloading(stickerCollectionEntity.collectionId)) {
            return
        }

        // Counts finished sticker files, and 0 is reported before any download begins. With 5
        // stickers the reported values rise 0 to 5 in completion order, since flatMapSingle runs
        // the downloads concurrently.
        var downloadedStickerCounter = 0
        downloadingCacheController.updateProgress(stickerCollectionEntity, downloadedStickerCounter)

        Observable.just(Unit)
                .flatMapIterable { stickerCollectionEntity.collectionStickers }
                .flatMapSingle {
                    fileDownloader.download(it.stickerUrl)
                            .map { file -> file.absolutePath }
                            .doOnSuccess {
                                downloadedStickerCounter++

                                downloadingCacheController.updateProgress(stickerCollectionEntity, downloadedStickerCounter)
                            }
                            .map { path ->
                                it.filePath = path
                                // The sticker object is changed in place to hold its local file
                                // path and is then passed on.
                                it
                            }
                }
                .toList()
                .map {
                    // toList gathers stickers in completion order, so the new list can be ordered
                    // differently from the original. If any single download fails, the whole chain
                    // errors and nothing is saved.
                    stickerCollectionEntity.collectionStickers = it
                    stickerCollectionEntity
                }
                .flatMap {
                    // The entity is marked downloaded only once every file has succeeded, just
                    // before saving. The save's own result is replaced by the entity.
                    it.downloaded = 1
                    localCollectionDataSource.saveCollection(it).map { stickerCollectionEntity }
                }
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // On success the cache controller gets the saved entity; on any error, the
                    // original entity and the throwable go to onDownloadFailed.
                    downloadingCacheController.onDownloadCompleted(it)
                }, {
                    downloadingCacheController.onDownloadFailed(stickerCollectionEntity, it)
                })
    }

    /**
     * Fetches collection list from the server.
     * Stickers mapped and saved to the local database.
     */
    @SuppressLint("CheckResult")
    fun fetchCollections(
            collectionMetadataList: List<CollectionMetadata>,
            idPredicate: IdPredicate
    ) {

        // A collection goes on only if it is not already being fetched and the predicate calls its
        // id stale. It is then marked as fetching before the network call.
        Observable.fromIterable(collectionMetadataList)
                .filter { !fetchingCacheController.isFetching(it.collectionId) }
                .filter { idPredicate.isStale(it.collectionId.toString()) }
                .doOnNext { fetchingCacheController.onFetchStarted(it.collectionId) }
                .flatMapSingle { metaData ->
                    remoteCollectionDataSource
                            .fetchCollection(metaData)
                            .onErrorReturn {
                                // A failed fetch is reported for that id and turned into an empty
                                // collection, so one failure does not end the stream. The empty
                                // result is dropped by the next filter.
                                fetchingCacheController.onFetchFailed(metaData.collectionId, it)
                                RemoteStickerCollection.empty()
                            }
                }
                .filter { it.isEmpty().not() }
                .map { StickerCollectionMapper.toEntity(it) }
                .filter {
                    AppTypeChecker.isAvailable(it.availableAppTypes).also { available ->
                        if (!available) {
                            // A collection not available for this app type is marked completed
                            // without being saved, so it does not stay in the fetching state.
                            fetchingCacheController.onFetchCompleted(it.collectionId, it.collectionStickers.size)
                        }
                    }
                }
                .flatMapSingle { stickerCollectionEntity ->
                    localCollectionDataSource.saveCollection(stickerCollectionEntity).map { stickerCollectionEntity }
                }
                .doOnNext {
                    // Completion is recorded with the sticker count only after the local save has
                    // succeeded.
                    fetchingCacheController.onFetchCompleted(it.collectionId, it.collectionStickers.size)
                }
                .subscribeOn(Schedulers.io())
                .subscribe({ stickerCollectionEntity ->
                    saveUpdateTime(stickerCollectionEntity)
                }, {
                    // An error reaching this point, such as a failed save, ends the stream, so the
                    // remaining collections of this call are not processed.
                    StickerKeyboard.reportError(it)
                })
    }

    /**
     * Returns collection list as flow of data.
     * They can be data received from local database, asset list or server.
     * @param collectionMetadataList Metadata list of the collections.
     * @return Collection data as an Observable.
     */
    fun getCollectionsData(
            collectionMetadataList: List<CollectionMetadata>,
            repositoryHandler: IdPredicate
    ): Observable<List<DataResource<StickerCollection>>> {
        return Observable.create {
            // With an empty metadata list the Observable emits nothing and never completes.
            if (collectionMetadataList.isEmpty()) {
                return@create
            }

            // Each collection adds four sources, in the order asset, local, fetching, downloading,
            // so two collections give a combined list of 8 items. combineLatest emits only after
            // every source has emitted at least once.
            val collectionSources = mutableListOf<Observable<*>>()

            collectionMetadataList.forEach { metaData ->
                collectionSources.add(assetCollectionDataSource.getStickerCollection(metaData.collectionId))
                collectionSources.add(localCollectionDataSource.getStickerCollection(metaData.collectionId).toObservable())
                collectionSources.add(fetchingCacheController.observeCollection(metaData.collectionId))
                collectionSources.add(downloadingCacheController.observeCollection(metaData.collectionId))
            }

            // The cast relies on every source emitting a DataResource<StickerCollection>, since
            // the Observable<*> list does not carry that type.
            // Disposed with the returned Observable's subscriber.
            it.setDisposable(Observable.combineLatest(collectionSources, {
                @Suppress("UNCHECKED_CAST")
                it.toList() as List<DataResource<StickerCollection>>
            })
                    .subscribeOn(Schedulers.io())
                    .subscribe { dataList ->
                        it.onNext(dataList)
                    })

            // Runs inside create, so each new subscriber starts another fetch pass. The pass
            // begins after the combined stream is subscribed.
            fetchCollections(
                    collectionMetadataList = collectionMetadataList,
                    idPredicate = repositoryHandler
            )
        }
    }

    /**
     * Removes sticker collection by selected id.
     */
    fun removeCollection(collectionId: Int): Completable {
        // Only the database entry is removed; neither cache controller is told here.
        return localCollectionDataSource.removeStickerCollection(collectionId)
    }

    /**
     * Stores the current time as the update time of the collection.
     */
    private fun saveUpdateTime(stickerCollectionEntity: StickerCollectionEntity) {
        // Stamped only after a successful save, so a failed or skipped fetch keeps the previous
        // update time.
        stickerKeyboardPreferences.setCollectionUpdateTime(
                stickerCollectionEntity.collectionId,
                System.currentTimeMillis()
        )
    }
}
