/*
 * Builds an email intent with no recipient and the subject Feedback, for the caller to start.
 */
package core.lib.billingui.util

import android.content.Intent
import android.net.Uri

object FeedbackHelper {
    fun createFeedbackIntent() = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
        .putExtra(Intent.EXTRA_SUBJECT, "Feedback")
}
