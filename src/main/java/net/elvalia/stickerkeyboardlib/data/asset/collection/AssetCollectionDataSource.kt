/*
 * Reads a bundled collection when the Observable is subscribed, parses it with Gson and emits one
 * DataResource.
 */
package net.elvalia.stickerkeyboardlib.data.asset.collection

import android.content.Context
import com.google.gson.Gson
import io.reactivex.Observable
import java.io.IOException
import net.elvalia.stickerkeyboardlib.data.DataResource
import net.elvalia.stickerkeyboardlib.data.StickerCollection
import net.elvalia.stickerkeyboardlib.data.StickerInfo
import net.elvalia.stickerkeyboardlib.data.remote.model.RemoteStickerCollection

/**
 * The collections bundled with the app: assets/stickers/{id}/collection.json, whose sticker URLs
 * name image files next to it. A collection that is not bundled is none.
 */
class AssetCollectionDataSource(private val context: Context) {

    fun getStickerCollection(collectionId: Int): Observable<DataResource<StickerCollection>> = Observable.fromCallable {
        // Example: id 7 reads stickers/7/collection.json, and a sticker URL a.png becomes
        // stickers/7/a.png, marked as an asset so it is opened from assets.
        val directory = "stickers/$collectionId/"
        try {
            val json = context.assets.open(directory + "collection.json").use { String(it.readBytes()) }
            val collection = Gson().fromJson(json, RemoteStickerCollection::class.java)
            DataResource.success(
                StickerCollection(
                    collectionId,
                    collection.collectionName,
                    collection.stickers.map { StickerInfo(collectionId, it.stickerId, directory + it.stickerUrl, true) }
                )
            )
        } catch (e: IOException) {
            // Only an IOException, such as a missing file, becomes none. A parse error is not
            // caught and reaches the subscriber as an error.
            DataResource.none<StickerCollection>()
        }
    }
}
