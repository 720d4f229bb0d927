package com.elvalia.magiclib.magiclibdata.data.model

/** Who may use a style: everyone, or only users who bought the app. */
enum class AvailableType {
    FREE,
    PRO
}
