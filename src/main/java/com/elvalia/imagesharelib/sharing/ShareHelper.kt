/*
 * Sends an image file to a share target by picking, from a fixed list of strategies, the first one
 * whose shareItem equals the requested item. That strategy then shares the file and returns its
 * result.
 */
package com.elvalia.imagesharelib.sharing

import android.app.Activity
import app.share.strategy.ShareResult
import app.share.strategy.ShareStrategy
import app.share.target.GeneralShareStrategy
import app.share.target.WhatsappShareStrategy
import com.elvalia.imagesharelib.share.ShareItem

/** Shares an image file to a target through that target's strategy. */
object ShareHelper {

    private val strategies: List<ShareStrategy> = listOf(WhatsappShareStrategy(), GeneralShareStrategy())

    /**
     * first throws NoSuchElementException when no strategy matches the item; if two strategies
     * match, list order decides which one wins.
     */
    fun share(activity: Activity, filePath: String, shareItem: ShareItem): ShareResult =
        strategies.first { it.shareItem == shareItem }.shareImage(activity, filePath)
}
