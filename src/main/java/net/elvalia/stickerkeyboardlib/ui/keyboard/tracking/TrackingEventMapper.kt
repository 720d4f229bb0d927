/*
 * Turns a selected sticker into a TrackingEvent named sticker_selected that identifies it by
 * collection id and sticker id.
 */
package net.elvalia.stickerkeyboardlib.ui.keyboard.tracking

import android.content.Context
import lib.analytics.events.TrackingEvent
import net.elvalia.stickerkeyboardlib.ui.keyboard.selection.SelectedStickerData

object TrackingEventMapper {

    /** "sticker_selected" with the sticker as "{collectionId}_{stickerId}". */
    fun createEvent(context: Context, selectedStickerData: SelectedStickerData): TrackingEvent {
        val stickerInfo = selectedStickerData.stickerInfo()
        // For example, collection 12 and sticker 5 give the value 12_5.
        return TrackingEvent.Builder().build("sticker_selected", "${stickerInfo.collectionId}_${stickerInfo.stickerId}")
    }
}
