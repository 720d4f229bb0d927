/*
 * Loads the sticker category list from the repository, deciding staleness from how long ago the
 * last service update was. Each loadCategories call checks the stored update time once against a
 * 14-day limit and passes the result in a predicate. That predicate gives the same answer for
 * every category id.
 */
package app.sticker.update

import io.reactivex.Flowable
import net.elvalia.stickerkeyboardlib.data.StickerCategory
import net.elvalia.stickerkeyboardlib.data.preferences.StickerKeyboardPreferences
import net.elvalia.stickerkeyboardlib.data.DataResource
import net.elvalia.stickerkeyboardlib.data.IdPredicate
import net.elvalia.stickerkeyboardlib.data.category.StickerCategoryRepository
import net.elvalia.stickerkeyboardlib.util.remoteconfig.RemoteConfigController
import java.util.concurrent.TimeUnit

class StickerCategoryLoader(
    private val stickerCategoryRepository: StickerCategoryRepository,
    private val stickerKeyboardPreferences: StickerKeyboardPreferences,
    remoteConfigController: RemoteConfigController
) {

    /**
     * @return A [Flowable] which emits the current [StickerCategory] list.
     */
    fun loadCategories(): Flowable<DataResource<List<StickerCategory>>> =
        stickerCategoryRepository.getCategories(
            CategoryFreshnessPredicate(isCacheExpired())
        )


    /**
     * For example, an update 15 days ago gives an elapsed time over 14 days, so this returns true
     * and every category counts as stale.
     */
    private fun isCacheExpired(): Boolean {
        val lastServiceUpdate = stickerKeyboardPreferences.serviceUpdateTime

        // A stored time later than the current clock makes elapsed negative, which counts as not
        // expired.
        val elapsed = System.currentTimeMillis() - lastServiceUpdate
        return elapsed > CATEGORY_CACHE_TTL_MILLIS
    }

    companion object {
        private val CATEGORY_CACHE_TTL_MILLIS = TimeUnit.DAYS.toMillis(14)
    }

    /**
     * [IdPredicate] which checks whether the given category ID is stale.
     *
     * @property isCacheExpired Flag of whether the cache is expired or not.
     */
    private class CategoryFreshnessPredicate(
        private val isCacheExpired: Boolean
    ) : IdPredicate {
        /**
         * The id is ignored. The answer was fixed when the predicate was created, so it does not
         * change during the Flowable's life.
         */
        override fun isStale(id: String?): Boolean = isCacheExpired
    }

}
