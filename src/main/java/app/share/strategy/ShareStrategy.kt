package app.share.strategy

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import com.elvalia.imagesharelib.share.ShareItem

/** Shares an image file to one target. */
interface ShareStrategy {

    val shareItem: ShareItem

    fun shareImage(activity: Activity, filePath: String): ShareResult

    fun isPackageInstalled(packageName: String, context: Context): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** The authority of the app's FileProvider (the manifest's provider entry). */
    fun getAuthority(context: Context): String = context.packageName + ".fileprovider"
}
