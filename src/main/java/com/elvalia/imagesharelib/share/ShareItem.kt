package com.elvalia.imagesharelib.share

/** A share target; packageName is the app it shares to, empty when it names none. */
enum class ShareItem(val packageName: String) {
    SAVE(""),
    WHATSAPP("com.whatsapp"),
    GENERAL("")
}
