/*
 * Callbacks for a sticker the user selected or applied; collection pages call onStickerApplied on
 * their parent.
 */
package net.elvalia.stickerkeyboardlib.ui.keyboard

import net.elvalia.stickerkeyboardlib.ui.keyboard.selection.SelectedStickerData

interface StickerListener {
    fun onStickerSelected(selectedStickerData: SelectedStickerData)
    fun onStickerApplied(selectedStickerData: SelectedStickerData)
}
