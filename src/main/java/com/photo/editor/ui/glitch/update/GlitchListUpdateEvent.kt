/*
 * Tells the glitch list how its rows changed: Default carries nothing, Combined carries two ints,
 * and the other four carry one int each.
 */
package com.photo.editor.ui.glitch.update

/** Which rows of the glitch list changed. */
sealed class GlitchListUpdateEvent {
    object Default : GlitchListUpdateEvent()
    class Combined(val first: Int, val second: Int) : GlitchListUpdateEvent()
    class Insert(val items: Int) : GlitchListUpdateEvent()
    class Add(val items: Int) : GlitchListUpdateEvent()
    class Change(val items: Int) : GlitchListUpdateEvent()
    class Delete(val items: Int) : GlitchListUpdateEvent()
}
