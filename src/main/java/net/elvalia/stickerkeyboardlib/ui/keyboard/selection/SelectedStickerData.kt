package net.elvalia.stickerkeyboardlib.ui.keyboard.selection

import net.elvalia.stickerkeyboardlib.data.StickerInfo

/** The sticker a user tapped. */
class SelectedStickerData(private val stickerInfo: StickerInfo) {
    fun stickerInfo() = stickerInfo
}
