/*
 * Wraps the published tab list; tabs() returns that same list, not a copy.
 */
package net.elvalia.stickerkeyboardlib.ui.keyboard

import net.elvalia.stickerkeyboardlib.ui.keyboard.tab.StickerTab

class StickerTabsState(private val tabs: List<StickerTab>) {
    fun isEmpty() = tabs.isEmpty()
    fun tabs() = tabs
}
