/*
 * Emits the category list on the io scheduler, starting from the cache file, or from the bundled
 * asset before any cache exists. If the predicate, asked with a null id, says the list is fresh,
 * it is emitted as success. Otherwise it is emitted as loading while the list is fetched over
 * HTTP. Then comes either the fetched list as success or the cached one as an error, and the
 * stream completes.
 */
package net.elvalia.stickerkeyboardlib.data.category

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import java.io.File
import net.elvalia.stickerkeyboardlib.data.DataResource
import net.elvalia.stickerkeyboardlib.data.IdPredicate
import net.elvalia.stickerkeyboardlib.data.StickerCategory
import net.elvalia.stickerkeyboardlib.data.preferences.StickerKeyboardPreferences
import net.elvalia.stickerkeyboardlib.util.download.Http

/**
 * The sticker categories: the last list fetched from the server (at first the one bundled in the
 * assets), fetched again when the predicate calls it stale.
 */
class StickerCategoryRepository(
    private val context: Context,
    private val stickerKeyboardPreferences: StickerKeyboardPreferences
) {

    /**
     * Written only after a fetched response parses, so an unreadable response never replaces the
     * cache.
     */
    private val cacheFile = File(context.filesDir, "sticker_categories.json")

    fun getCategories(idPredicate: IdPredicate): Flowable<DataResource<List<StickerCategory>>> =
        Flowable.create<DataResource<List<StickerCategory>>>({ emitter ->
            val cached = parse(
                if (cacheFile.exists()) cacheFile.readText()
                else context.assets.open(BUNDLED_CATEGORIES).use { String(it.readBytes()) }
            )
            if (!idPredicate.isStale(null)) {
                emitter.onNext(DataResource.success(cached))
            } else {
                emitter.onNext(DataResource.loading(cached))
                try {
                    val json = String(Http.get(Http.baseUrl() + "stickers/categories"))
                    val categories = parse(json)
                    // Storing after parsing and before the timestamp means the update time is
                    // recorded only once the new file is written.
                    cacheFile.writeText(json)
                    stickerKeyboardPreferences.serviceUpdateTime = System.currentTimeMillis()
                    emitter.onNext(DataResource.success(categories))
                } catch (e: Exception) {
                    // Reading the cache happens outside this try, so a failure there ends the
                    // stream with an error instead.
                    emitter.onNext(DataResource.error(e, cached))
                }
            }
            emitter.onComplete()
        }, BackpressureStrategy.LATEST).subscribeOn(Schedulers.io())

    private fun parse(json: String): List<StickerCategory> =
        Gson().fromJson(json, object : TypeToken<List<StickerCategory>>() {}.type)

    companion object {
        const val BUNDLED_CATEGORIES = "stickers/categories.json"
    }
}
