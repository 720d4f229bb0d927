/*
 * Shows a string resource as a short toast over the given activity.
 */
package core.lib.billingui.util

import android.app.Activity
import android.widget.Toast

object ToastHelper {
    fun show(activity: Activity, text: Int) = Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()
}
