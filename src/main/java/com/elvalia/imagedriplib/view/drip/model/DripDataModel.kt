/*
 * Pairs an overlay with its origin and whether it counts as pro.
 */
package com.elvalia.imagedriplib.view.drip.model

import com.elvalia.imagedriplib.view.drip.japper.Drip
import com.elvalia.imagedriplib.view.main.model.Origin

data class DripDataModel(val drip: Drip, val origin: Origin, val isPro: Boolean)
