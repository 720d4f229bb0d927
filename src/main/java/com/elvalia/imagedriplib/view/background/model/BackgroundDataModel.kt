/*
 * Pairs a catalogue background with its origin and whether it counts as pro.
 */
package com.elvalia.imagedriplib.view.background.model

import com.elvalia.imagedriplib.view.background.japper.BackgroundItem
import com.elvalia.imagedriplib.view.main.model.Origin

data class BackgroundDataModel(val background: BackgroundItem, val origin: Origin, val isPro: Boolean)
