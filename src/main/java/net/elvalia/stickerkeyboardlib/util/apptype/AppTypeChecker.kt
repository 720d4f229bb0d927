package net.elvalia.stickerkeyboardlib.util.apptype

import net.elvalia.stickerkeyboardlib.StickerKeyboard
import net.elvalia.stickerkeyboardlib.data.AppType

object AppTypeChecker {

    /** True when the collection is offered in one of the app types the keyboard was configured with. */
    fun isAvailable(availableAppTypes: List<AppType>): Boolean =
        availableAppTypes.any { it in StickerKeyboard.configuration.appTypeList }
}
