/*
 * Reads and writes the SharedPreferences file named Preferences: a stored version that reads 0
 * when absent, the yearly SKU's original JSON, and a reset that clears every key.
 */
package app.billing.purchase.datasource.preferences

import android.content.Context
import com.android.billingclient.api.SkuDetails

class Preferences(context: Context) {
    private val prefs = context.getSharedPreferences("Preferences", Context.MODE_PRIVATE)

    fun getVersion() = prefs.getInt("version", 0)

    fun reset() = prefs.edit().clear().apply()

    fun saveYearlySku(details: SkuDetails) = prefs.edit().putString("yearly_sku", details.originalJson).apply()
}
