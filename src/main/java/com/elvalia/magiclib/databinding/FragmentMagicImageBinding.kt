/*
 * Binds the magic screen's views and turns the list, save, alert and toolbar states into
 * visibility, enabled flags and texts.
 */
package com.elvalia.magiclib.databinding

import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.imagefilterlib.saver.SaveResult
import com.elvalia.magiclib.R
import com.elvalia.magiclib.editor.model.AlertState
import com.elvalia.magiclib.editor.model.MagicListState
import com.elvalia.magiclib.editor.model.ToolbarState
import com.elvalia.magiclib.editor.model.UiEvent
import com.elvalia.magiclib.view.MagicView

/** Binding of fragment_magic_image. */
class FragmentMagicImageBinding(component: Any?, root: View) : ViewDataBinding(component, root, 0) {
    /**
     * Views are looked up once at construction, and !! throws if the layout lacks one.
     */
    val recyclerViewMagics: RecyclerView = root.findViewById<RecyclerView>(R.id.recyclerViewMagics)!!
    val seekBarAlpha: SeekBar = root.findViewById<SeekBar>(R.id.seekBarAlpha)!!
    val buttonSave: TextView = root.findViewById<TextView>(R.id.buttonSave)!!
    val buttonBack: View = root.findViewById<View>(R.id.buttonBack)!!
    val buttonClose: View = root.findViewById<View>(R.id.buttonClose)!!
    val magicView: MagicView = root.findViewById<MagicView>(R.id.magicView)!!
    private val textViewAlert: TextView = root.findViewById<TextView>(R.id.textViewAlert)!!

    fun setMagicListState(magicListState: MagicListState?) {
        // The list is hidden when the state or its items are null or empty.
        recyclerViewMagics.visibility = if (magicListState?.getMagicItems().isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun setUiEvent(uiEvent: UiEvent?) {
        // Null and false both disable the save button and the opacity slider.
        buttonSave.isEnabled = uiEvent?.isSaveEnabled == true
        seekBarAlpha.isEnabled = uiEvent?.isSaveEnabled == true
    }

    fun setAlertState(alertState: AlertState?) {
        textViewAlert.text = alertState?.message
        // The alert text is shown only while a message is set.
        textViewAlert.visibility = if (alertState?.message == null) View.GONE else View.VISIBLE
    }

    fun setToolbarState(toolbarState: ToolbarState?) {
        // The button label reads as saved only after a successful save result.
        buttonSave.setText(if (toolbarState?.saveResult is SaveResult.Success) R.string.magic_saved else R.string.magic_save)
    }
}
