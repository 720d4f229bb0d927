package app.share.strategy

import com.elvalia.imagesharelib.share.ShareItem
import com.elvalia.imagesharelib.share.ShareStatus

/** How sharing to a target ended, with a message to show for the ones that did not share. */
data class ShareResult(val shareItem: ShareItem, val status: ShareStatus, val message: String) {

    companion object {
        fun success(shareItem: ShareItem) = ShareResult(shareItem, ShareStatus.SHARED, "")

        fun notInstalled(shareItem: ShareItem) = ShareResult(shareItem, ShareStatus.NO_APP_FOUND, "App not installed")

        fun failure(shareItem: ShareItem, message: String) = ShareResult(shareItem, ShareStatus.ERROR, message)
    }
}
