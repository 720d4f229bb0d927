package com.elvalia.magiclib.editor.model

import android.content.Context
import android.graphics.Bitmap
import com.elvalia.imagefilterlib.PresetFilterConfig
import com.elvalia.imagefilterlib.saver.SaveResult
import com.elvalia.magiclib.magiclibdata.data.model.AvailableType
import com.elvalia.magiclib.magiclibdata.data.model.MagicItem
import com.elvalia.privacy.PrivacyConsent

/** A row of the styles list: a style, or the adjust item that opens the filter screen on the result. */
class MagicItemViewState(
    private val magicItem: MagicItem,
    private val selected: Boolean,
    private val adjustItem: Boolean = false
) {
    fun getMagicItem(): MagicItem = magicItem

    fun isSelected(): Boolean = selected

    fun isAdjustItem(): Boolean = adjustItem

    /** A pro style stays locked until the app is bought. */
    fun isLocked(context: Context): Boolean =
        magicItem.availableType == AvailableType.PRO && !PrivacyConsent.isAdFree(context)
}

class MagicListState(private val magicItems: List<MagicItemViewState>) {
    fun getMagicItems(): List<MagicItemViewState> = magicItems
}

/** Save is offered once a style's result is shown. */
class UiEvent(val isSaveEnabled: Boolean)

/** The message of the last failed style, or none. */
class AlertState(val message: String?)

class ToolbarState(val saveResult: SaveResult?)

/** What save hands to the host: the saved bitmap, its file and the adjustments made to it. */
class StickerCollectionMapper(
    val bitmap: Bitmap,
    val savedPath: String,
    val presetFilterConfig: PresetFilterConfig
)
