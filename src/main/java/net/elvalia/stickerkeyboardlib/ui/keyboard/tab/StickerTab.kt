package net.elvalia.stickerkeyboardlib.ui.keyboard.tab

import com.elvalia.adlib.AdNative
import net.elvalia.stickerkeyboardlib.data.StickerCategory

/** A tab of the keyboard: a sticker category, or the native ad. */
sealed class StickerTab {
    class AdTab(val adNative: AdNative) : StickerTab()

    class RegularTab(val category: StickerCategory) : StickerTab() {
        /** Shows the "new" badge until the tab is selected once. */
        var isNew = category.isNew
    }
}
