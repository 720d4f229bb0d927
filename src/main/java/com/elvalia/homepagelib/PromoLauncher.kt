package com.elvalia.homepagelib

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens an app's store page. */
object PromoLauncher {
    @JvmStatic
    fun launch(context: Context, packageName: String) {
        // The new-task flag lets a context that is not an activity, such as the application
        // context, start the store.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
