package net.elvalia.stickerkeyboardlib.data.db.collection

import io.reactivex.Single
import java.io.File

/** A stored collection is reliable unless it counts as downloaded while a sticker file is missing. */
class DataReliabilityChecker(private val localCollectionDataSource: LocalCollectionDataSource) {

    fun isCollectionReliable(collectionId: Int): Single<Boolean> = Single.fromCallable {
        val entity = localCollectionDataSource.getEntity(collectionId)
        entity == null || entity.downloaded == 0 ||
            entity.collectionStickers.all { it.filePath != null && File(it.filePath!!).exists() }
    }
}
