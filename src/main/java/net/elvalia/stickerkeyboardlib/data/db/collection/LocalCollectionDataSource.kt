/*
 * Stores each collection as one SQLite row keyed by its id, holding the whole entity as Gson JSON.
 * Saves and removals run when subscribed and then push the id into a PublishSubject.
 * getStickerCollection reads once at start and again on each push for its id. Each read emits
 * success with the converted collection, or none when no row exists.
 */
package net.elvalia.stickerkeyboardlib.data.db.collection

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.google.gson.Gson
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import net.elvalia.stickerkeyboardlib.data.DataResource
import net.elvalia.stickerkeyboardlib.data.StickerCollection
import net.elvalia.stickerkeyboardlib.data.StickerInfo

/**
 * The local store of sticker collections: one SQLite row per collection, holding the collection as
 * JSON. Readers of a collection are told again whenever it is saved or removed.
 */
class LocalCollectionDataSource(context: Context) {

    private val helper = object : SQLiteOpenHelper(context, "sticker_collections.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            // As INTEGER PRIMARY KEY, collection_id is SQLite's rowid, and with CONFLICT_REPLACE a
            // second save for an id overwrites its row.
            db.execSQL("CREATE TABLE collections (collection_id INTEGER PRIMARY KEY, collection TEXT NOT NULL)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }
    private val gson = Gson()
    /**
     * Ids of saved or removed collections. It replays nothing, so a reader's first state comes
     * from its startWith read, and reads triggered by a change run on the thread that made the
     * change.
     */
    private val changes = PublishSubject.create<Int>()

    fun saveCollection(entity: StickerCollectionEntity): Single<Long> = Single.fromCallable {
        val values = ContentValues()
        values.put("collection_id", entity.collectionId)
        values.put("collection", gson.toJson(entity))
        // After a successful insert, the Long emitted is the row id, which equals the collection
        // id because the key is the rowid.
        helper.writableDatabase.insertWithOnConflict("collections", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }.doOnSuccess { changes.onNext(entity.collectionId) }

    /** The stored collection, now and after each change; none while it is not stored. */
    fun getStickerCollection(collectionId: Int): Flowable<DataResource<StickerCollection>> =
        changes.filter { it == collectionId }
            .startWith(collectionId)
            .map { id -> getEntity(id)?.let { DataResource.success(toCollection(it)) } ?: DataResource.none() }
            .toFlowable(BackpressureStrategy.LATEST)

    fun removeStickerCollection(collectionId: Int): Completable = Completable.fromAction {
        helper.writableDatabase.delete("collections", "collection_id = ?", arrayOf(collectionId.toString()))
        // The signal goes out even if no row was deleted; readers then read none.
        changes.onNext(collectionId)
    }

    /**
     * Null when no row exists for the id.
     */
    fun getEntity(collectionId: Int): StickerCollectionEntity? =
        helper.readableDatabase.rawQuery(
            "SELECT collection FROM collections WHERE collection_id = ?", arrayOf(collectionId.toString())
        ).use { cursor ->
            if (cursor.moveToFirst()) gson.fromJson(cursor.getString(0), StickerCollectionEntity::class.java) else null
        }

    /**
     * Passes the entity along so StickerCollection.isDownloaded reads its downloaded flag; the
     * sticker files are not assets.
     */
    private fun toCollection(entity: StickerCollectionEntity) = StickerCollection(
        entity.collectionId,
        entity.collectionName,
        entity.collectionStickers.map { StickerInfo(entity.collectionId, it.stickerId, it.filePath ?: "", false) },
        entity
    )
}
