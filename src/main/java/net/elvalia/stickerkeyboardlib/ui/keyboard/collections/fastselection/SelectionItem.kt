package net.elvalia.stickerkeyboardlib.ui.keyboard.collections.fastselection

/** A tab of the fast selection strip: an icon. */
interface SelectionItem {
    fun iconResId(): Int
}
