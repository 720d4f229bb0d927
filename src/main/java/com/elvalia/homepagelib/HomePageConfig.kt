package com.elvalia.homepagelib

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** The home page's slots; header, footer and side groups report the same type for the same slot. */
enum class ButtonType {
    BUTTON_SIDE_MAIN, BUTTON_ONE, BUTTON_TWO, BUTTON_THREE, BUTTON_FOUR,
    BOTTOM_BUTTON_ONE, BOTTOM_BUTTON_TWO, BOTTOM_BUTTON_THREE, BOTTOM_BUTTON_FOUR, COVER
}

enum class ButtonBackground(@DrawableRes val drawableRes: Int) {
    PING(R.drawable.bg_pink), BLUE(R.drawable.bg_blue), ORANGE(R.drawable.bg_orange),
    GREEN(R.drawable.bg_green), PURPLE(R.drawable.bg_purple)
}

/** Light or dark look of the home page; colorRes is the text colour. */
enum class Mode(@ColorRes val colorRes: Int) {
    LIGHT(R.color.home_mode_light)
}

/** One button: icon and title (0 leaves them empty) on a background. */
data class ButtonConfig(@DrawableRes val icon: Int, @StringRes val title: Int, val background: ButtonBackground?)

/** The layout type of the home page's buttons: one of TypeAConfig, TypeBConfig, TypeCConfig. */
sealed class TypeConfig

/** Header buttons: the side main button, then buttons one to four; hasCover shows the cover button. */
class TypeAConfig(
    mainIcon: Int, mainTitle: Int, mainBackground: ButtonBackground,
    oneIcon: Int, oneTitle: Int, oneBackground: ButtonBackground,
    twoIcon: Int, twoTitle: Int, twoBackground: ButtonBackground,
    threeIcon: Int, threeTitle: Int, threeBackground: ButtonBackground,
    fourIcon: Int, fourTitle: Int, fourBackground: ButtonBackground,
    val hasCover: Boolean
) : TypeConfig() {
    val buttons = listOf(
        ButtonConfig(mainIcon, mainTitle, mainBackground), ButtonConfig(oneIcon, oneTitle, oneBackground),
        ButtonConfig(twoIcon, twoTitle, twoBackground), ButtonConfig(threeIcon, threeTitle, threeBackground),
        ButtonConfig(fourIcon, fourTitle, fourBackground)
    )

    object POSTCARD {
        val config = TypeAConfig(
            0, 0, ButtonBackground.PING, 0, 0, ButtonBackground.BLUE, 0, 0, ButtonBackground.ORANGE,
            0, 0, ButtonBackground.GREEN, 0, 0, ButtonBackground.PURPLE, false
        )
    }
}

/** Footer buttons one to four. */
class TypeBConfig(val buttons: List<ButtonConfig>) : TypeConfig() {
    object POSTCARD {
        val config = TypeBConfig(List(4) { ButtonConfig(0, 0, null) })
    }
}

/** Side buttons one and two. */
class TypeCConfig(val buttons: List<ButtonConfig>) : TypeConfig() {
    object POSTCARD {
        val config = TypeCConfig(List(2) { ButtonConfig(0, 0, null) })
    }
}

/** The bottom row: four icon and title pairs, shown when isVisible. */
class FooterConfig(
    oneIcon: Int, oneTitle: Int, twoIcon: Int, twoTitle: Int,
    threeIcon: Int, threeTitle: Int, fourIcon: Int, fourTitle: Int,
    val isVisible: Boolean
) {
    val buttons = listOf(
        ButtonConfig(oneIcon, oneTitle, null), ButtonConfig(twoIcon, twoTitle, null),
        ButtonConfig(threeIcon, threeTitle, null), ButtonConfig(fourIcon, fourTitle, null)
    )
}

enum class HomePageDefaults(val data: FooterConfig) {
    HI(FooterConfig(0, 0, 0, 0, 0, 0, 0, 0, true))
}

class HomePageConfig(val config: TypeConfig, val extra: FooterConfig, val mode: Mode)

data class TypeAState(val config: TypeAConfig)
data class TypeBState(val config: TypeBConfig)
data class TypeCState(val config: TypeCConfig)

data class HomePageState(
    val typeAState: TypeAState?,
    val typeBState: TypeBState?,
    val typeCState: TypeCState?,
    val extra: FooterConfig,
    val mode: Mode
)
