/*
 * Fetches one collection's JSON from the sticker server by its id and parses it with Gson into a
 * RemoteStickerCollection, lazily inside a Single.
 */
package net.elvalia.stickerkeyboardlib.data.remote.collection

import com.google.gson.Gson
import io.reactivex.Single
import net.elvalia.stickerkeyboardlib.data.common.model.CollectionMetadata
import net.elvalia.stickerkeyboardlib.data.remote.model.RemoteStickerCollection
import net.elvalia.stickerkeyboardlib.util.download.Http

/** Fetches sticker collections from the sticker server. */
class RemoteCollectionDataSource {

    fun fetchCollection(collectionMetadata: CollectionMetadata): Single<RemoteStickerCollection> = Single.fromCallable {
        // Runs only on subscribe; a non-200 response makes Http.get throw an IOException, which
        // fails the Single.
        val json = String(Http.get(Http.baseUrl() + "stickers/collections/" + collectionMetadata.collectionId))
        Gson().fromJson(json, RemoteStickerCollection::class.java)
    }
}
