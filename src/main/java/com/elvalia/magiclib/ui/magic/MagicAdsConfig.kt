package com.elvalia.magiclib.ui.magic

/** Whether the magic screen shows ads. */
class MagicAdsConfig(private val adsEnabled: Boolean = true) {
    fun isAdsEnabled(): Boolean = adsEnabled
}
