package net.elvalia.stickerkeyboardlib.data.preferences

import android.content.Context

/** Update times of the sticker data, in epoch milliseconds; 0 when never updated. */
class StickerKeyboardPreferences(context: Context) {

    private val preferences = context.getSharedPreferences("sticker_keyboard", Context.MODE_PRIVATE)

    /** When the categories were last fetched from the server. */
    var serviceUpdateTime: Long
        get() = preferences.getLong("service_update_time", 0)
        set(value) = preferences.edit().putLong("service_update_time", value).apply()

    fun getCollectionUpdateTime(collectionId: Int): Long =
        preferences.getLong("collection_update_time_$collectionId", 0)

    fun setCollectionUpdateTime(collectionId: Int, time: Long) =
        preferences.edit().putLong("collection_update_time_$collectionId", time).apply()

    fun clearCollectionUpdateTime(collectionId: Int) =
        preferences.edit().remove("collection_update_time_$collectionId").apply()
}
