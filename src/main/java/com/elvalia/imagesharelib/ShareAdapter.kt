/*
 * Builds share buttons in a fixed order, save, WhatsApp, then general, each pairing a ShareItem
 * with an icon and a label, and reports taps through onItemClickListener.
 */
package com.elvalia.imagesharelib

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.share.DrawableIds
import com.elvalia.imagesharelib.share.ShareItem

/** One share target as its button shows it. */
data class ShareItemData(
    val shareItem: ShareItem,
    @DrawableRes val iconRes: Int,
    @StringRes val labelRes: Int
)

/** Puts a button for each share target into a container; a tap hands its data to the listener. */
class ShareAdapter {

    /**
     * Read at tap time, so a listener set after attach still receives clicks; null means taps do
     * nothing.
     */
    var onItemClickListener: ((ShareItemData) -> Unit)? = null

    private val items = listOf(
        ShareItemData(ShareItem.SAVE, DrawableIds.ic_save_circle, R.string.share_item_save),
        ShareItemData(ShareItem.WHATSAPP, DrawableIds.ic_whatsapp_circle, R.string.share_item_whatsapp),
        ShareItemData(ShareItem.GENERAL, DrawableIds.ic_share_circle, R.string.share_item_general)
    )

    fun attach(context: Context, container: ViewGroup) {
        // Clearing first means a second attach replaces the buttons instead of adding duplicates.
        container.removeAllViews()
        val inflater = LayoutInflater.from(context)
        for (item in items) {
            // item_share must inflate to a TextView or the cast throws; attachToRoot is false
            // because addView below adds it.
            val view = inflater.inflate(R.layout.item_share, container, false) as TextView
            view.setText(item.labelRes)
            // The icon goes in the top drawable slot, above the label.
            view.setCompoundDrawablesWithIntrinsicBounds(0, item.iconRes, 0, 0)
            view.setOnClickListener { onItemClickListener?.invoke(item) }
            container.addView(view)
        }
    }
}
