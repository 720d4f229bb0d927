package net.elvalia.stickerkeyboardlib.data

/** The kinds of app a sticker collection can be offered in. */
enum class AppType {
    VIDEO, PHOTO
}
