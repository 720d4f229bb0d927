package app.sticker.update

import android.content.Context
import app.sticker.collection.CollectionRepository
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe
import io.reactivex.BackpressureStrategy
import io.reactivex.CompletableSource
import io.reactivex.Flowable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import net.elvalia.stickerkeyboardlib.data.StickerCollection
import net.elvalia.stickerkeyboardlib.data.common.model.CollectionMetadata
import net.elvalia.stickerkeyboardlib.data.db.collection.DataReliabilityChecker
import net.elvalia.stickerkeyboardlib.data.preferences.StickerKeyboardPreferences
import net.elvalia.stickerkeyboardlib.data.DataResource
import net.elvalia.stickerkeyboardlib.data.IdPredicate
import net.elvalia.stickerkeyboardlib.ui.keyboard.collections.items.NotDownloadedCollectionItem
import net.elvalia.stickerkeyboardlib.util.locale.country.CountryResolver

/**
 * Helper class to keep the local sticker collections up to date.
 *
 * @property context Context instance used to resolve the current country.
 * @property stickerCollectionRepository Used for downloading, loading and removing collections.
 * @property reliabilityChecker    To check the reliability of the current collection.
 */
class StickerCollectionUpdater(
        private val context: Context,
        private val stickerCollectionRepository: CollectionRepository,
        private val stickerKeyboardPreferences: StickerKeyboardPreferences,
        private val reliabilityChecker: DataReliabilityChecker
) {

    /**
     * Completes after every collection has been checked. Each unreliable one has its update time
     * cleared and is removed.
     */
    fun clearUnreliableCollections(collectionMetadataList: List<CollectionMetadata>): Completable =
            Completable.create(CompletableCreator(this, collectionMetadataList))

    fun downloadCollection(collectionNotDownloadedItem: NotDownloadedCollectionItem) {
        stickerCollectionRepository.downloadCollection(collectionNotDownloadedItem.collectionEntity())
    }

    /**
     * @return A [Flowable] of the collections' data, emitted after the unreliable collections are cleared.
     */
    fun observeUnreliableCollections(collectionMetadataList: List<CollectionMetadata>): Flowable<List<DataResource<StickerCollection>>> =
            stickerCollectionRepository.getCollectionsData(
                    collectionMetadataList,
                    object : IdPredicate {
                        // A null id counts as stale. Any other id must parse as an Int and match
                        // an entry in the list, because toInt and first throw otherwise.
                        override fun isStale(id: String?) = if (id == null) true else collectionMetadataList.first {
                            it.collectionId == id.toInt()
                        }.isClearable()
                    }
            ).let {
                // Clearing runs first. The collections data is subscribed only after the clearing
                // completes.
                clearUnreliableCollections(collectionMetadataList).andThen(it)
            }.toFlowable(BackpressureStrategy.LATEST)

    private fun hasNoExclusiveCountries(metadata: CollectionMetadata): Boolean =
            metadata.exclusiveCountryCodes.isNullOrEmpty()

    /**
     * Available when the country list is null or empty, or contains the current country, compared
     * case-insensitively.
     */
    fun CollectionMetadata.isAvailableToUser() = isExclusiveToCurrentCountry() || hasNoExclusiveCountries(this)

    private fun CollectionMetadata.isExclusiveToCurrentCountry(): Boolean {
        // The country is resolved on every call, once per collection checked.
        val currentCountry = CountryResolver.resolve(context)
        var isForCurrentCountry = false
        exclusiveCountryCodes?.forEach {
            if (it.lowercase() == currentCountry.lowercase()) {
                isForCurrentCountry = true
            }
        } // Empty set has no elements therefore could not return true.

        return isForCurrentCountry
    }

    private fun CollectionMetadata.isUpdateExpired(): Boolean {
        val lastUpdateTime = stickerKeyboardPreferences.getCollectionUpdateTime(collectionId)
        // For example, with a last update 31 days ago, elapsed exceeds the 30-day TTL and the
        // collection is expired.
        val elapsed = System.currentTimeMillis() - lastUpdateTime
        return elapsed > CACHE_TTL_MILLIS
    }

    /**
     * Stale only when older than 30 days and available to the user. Collections exclusive to other
     * countries are never stale here.
     */
    private fun CollectionMetadata.isClearable() = isUpdateExpired() && isAvailableToUser()

    companion object {
        private val CACHE_TTL_MILLIS = TimeUnit.DAYS.toMillis(30)
    }

    /**
     * [CompletableOnSubscribe] which checks the given collections for reliability and removes the unreliable ones.
     *
     * @property updater [StickerCollectionUpdater] instance to access local DB and other resources.
     * @property collectionMetadataList List of [CollectionMetadata] to check the corresponding collections.
     */
    private class CompletableCreator(
            private val updater: StickerCollectionUpdater,
            private val collectionMetadataList: List<CollectionMetadata>
    ) : CompletableOnSubscribe {
        /**
         * The checks are built on each subscription, so every subscriber repeats them.
         */
        override fun subscribe(emitter: CompletableEmitter) {
            val checks = mutableListOf<CompletableSource>()

            collectionMetadataList.forEach { collectionMetadata ->
                // Remove the local collection unless it is reliable.
                val needsToBeUpdated = updater.reliabilityChecker
                        .isCollectionReliable(collectionMetadata.collectionId)
                        .flatMapCompletable {
                            if (it) Completable.complete() else {
                                // This runs inside the mapper as soon as the check reports
                                // unreliable, before the removal Completable is subscribed.
                                updater.stickerKeyboardPreferences.clearCollectionUpdateTime(collectionMetadata.collectionId)
                                updater.stickerCollectionRepository.removeCollection(
                                        collectionMetadata.collectionId
                                )
                            }
                        }
                checks.add(needsToBeUpdated)
            }

            // merge subscribes all checks together and completes once all of them complete. With
            // an empty list it completes at once.
            emitter.setDisposable(Completable.merge(checks)
                    .subscribe(CompletionAction(emitter), Consumer { emitter.onError(it) }))
        }

        /**
         * [Action] to close the checker [emitter] on completion.
         *
         * @property emitter Emitter to complete.
         */
        private class CompletionAction(
                private val emitter: CompletableEmitter
        ) : Action {
            override fun run() {
                emitter.onComplete()
            }
        }
    }
}
