/*
 * Pairs the glitch rows to show with the update event that goes with them, Default unless given.
 */
package lib.image.filter.ui.glitch.item

import com.photo.editor.ui.glitch.update.GlitchListUpdateEvent
import com.photo.editor.ui.glitch.viewstate.GlitchViewState

data class GlitchListViewState(
    val items: List<GlitchViewState>,
    val event: GlitchListUpdateEvent = GlitchListUpdateEvent.Default
)
