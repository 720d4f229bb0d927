/*
 * Shares an image file through the system's send intent together with a promotional text, and
 * reports the outcome as a ShareResult. shareImage builds the text, wraps the file in a URI the
 * receiving app can read, starts the intent and returns success; any exception on the way becomes
 * a failure result.
 */
package app.share.target

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import app.share.R
import app.share.strategy.ShareResult
import app.share.strategy.ShareStrategy
import com.elvalia.imagesharelib.share.ShareItem
import java.io.File
import java.util.Locale

class GeneralShareStrategy : ShareStrategy {

    override val shareItem: ShareItem
        get() = ShareItem.GENERAL

    private fun getAppName(context: Context): String {
        val applicationInfo = context.applicationInfo
        val stringId = applicationInfo.labelRes

        // A labelRes of 0 means the label is not a string resource, so the literal label is used
        // instead.
        return if (stringId == 0) {
            applicationInfo.nonLocalizedLabel.toString()
        } else {
            context.getString(stringId)
        }
    }

    override fun shareImage(activity: Activity, filePath: String): ShareResult {
        return try {

            // The package name is lowercased with Locale.ENGLISH so the link does not change with
            // the device language; the referrer value marks shares made from this target.
            val chatInvite = StringBuilder()
                .append("\n\n")
                .append(activity.getString(R.string.save_image_created))
                .append(" ")
                .append(getAppName(activity))
                .append(".")
                .append("\n\n https://play.google.com/store/apps/details?id=")
                .append(
                    activity.packageName.lowercase(Locale.ENGLISH)
                )
                .append("&referrer=utm_source%3Dsave_share_others")
                .toString()

            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "image/*"

            val file = File(filePath)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                shareIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                val data = FileProvider.getUriForFile(activity, getAuthority(activity), file)
                shareIntent.putExtra(Intent.EXTRA_STREAM, data)
            } else {
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
            }

            shareIntent.putExtra(Intent.EXTRA_TEXT, chatInvite)
            activity.startActivity(shareIntent)

            ShareResult.success(shareItem)
        } catch (exception: Exception) {
            // A null exception message becomes the text "null" here.
            ShareResult.failure(shareItem, exception.message.toString())
        }
    }
}
