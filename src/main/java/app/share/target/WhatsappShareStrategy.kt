/*
 * Shares an image file directly to the app named by ShareItem.WHATSAPP, with the same promotional
 * text as the general strategy but its own referrer value. shareImage first checks that the target
 * package is installed and returns a not-installed result without building an intent if it is not.
 * Otherwise it builds the intent, starts it, and maps any exception to a failure result.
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

class WhatsappShareStrategy : ShareStrategy {

    override val shareItem: ShareItem
        get() = ShareItem.WHATSAPP

    private fun getAppName(context: Context): String {
        val applicationInfo = context.applicationInfo
        val stringId = applicationInfo.labelRes

        return if (stringId == 0) {
            applicationInfo.nonLocalizedLabel.toString()
        } else {
            context.getString(stringId)
        }
    }

    override fun shareImage(activity: Activity, filePath: String): ShareResult {
        // This check runs outside the try, so an exception it throws is not turned into a failure
        // result.
        return if (!isPackageInstalled(shareItem.packageName, activity)) {
            ShareResult.notInstalled(shareItem)
        } else {

            try {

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
                    .append("&referrer=utm_source%3Dsave_share_whatsapp")
                    .toString()

                val shareWhatsAppIntent = Intent(Intent.ACTION_SEND)
                val file = File(filePath)
                shareWhatsAppIntent.type = "image/*"
                // setPackage sends the intent straight to that app with no chooser; if nothing
                // there accepts it, startActivity throws and the catch returns a failure.
                shareWhatsAppIntent.setPackage(shareItem.packageName)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val data = FileProvider.getUriForFile(activity, getAuthority(activity), file)
                    shareWhatsAppIntent.putExtra(android.content.Intent.EXTRA_STREAM, data)
                } else {
                    shareWhatsAppIntent.putExtra(
                        android.content.Intent.EXTRA_STREAM,
                        Uri.fromFile(file)
                    )
                }

                shareWhatsAppIntent.putExtra(Intent.EXTRA_TEXT, chatInvite)
                activity.startActivity(shareWhatsAppIntent)

                ShareResult.success(shareItem)

            } catch (exception: Exception) {
                // A null exception message becomes the text "null" here.
                ShareResult.failure(shareItem, exception.message.toString())
            }
        }
    }
}
