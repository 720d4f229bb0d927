/*
 * Shows the progress of the shared MagicViewModel's current style in a dialog. It reads the view
 * model owned by the parent fragment and reacts to each MagicUiState: Started shows the style's
 * label and hides the action button, Ready closes the dialog, and Error shows the error and
 * reveals the button. A tap on that button goes to the callback set with setOnActionClicked.
 */
package com.elvalia.magiclib.ui.download

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.magic.state.MagicUiState
import com.elvalia.magiclib.R
import com.elvalia.magiclib.editor.MagicViewModel

/**
 * Shown while a style is made: closes itself when the result is ready, and on a failure shows the
 * error with a button to try again.
 */
class ImageDownloadDialogFragment : DialogFragment() {

    private var onActionClicked: (() -> Unit)? = null

    fun setOnActionClicked(onActionClicked: (() -> Unit)?) {
        this.onActionClicked = onActionClicked
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = View.inflate(requireContext(), R.layout.dialog_image_download, null)
        val message = view.findViewById<TextView>(R.id.textViewDownloadMessage)!!
        val action = view.findViewById<TextView>(R.id.buttonDownloadAction)!!
        action.setOnClickListener { onActionClicked?.invoke() }

        // Scoped to the parent fragment, this returns the MagicViewModel that fragment already
        // uses; requireParentFragment throws when the dialog is not shown as a child fragment.
        val viewModel = ViewModelProvider(
            requireParentFragment(),
            ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
        ).get(MagicViewModel::class.java)
        // LiveData gives a new observer its current value once this fragment starts, so a Ready
        // set before the dialog appeared still closes it.
        viewModel.getMagicUiStateLiveData().observe(this, Observer { state ->
            when (state) {
                is MagicUiState.Started -> {
                    message.text = getString(R.string.magic_applying, state.getMagicItem().label)
                    action.visibility = View.GONE
                }
                is MagicUiState.Ready -> dismissAllowingStateLoss()
                is MagicUiState.Error -> {
                    // A null error message leaves only the string resource's own text.
                    message.text = getString(R.string.magic_failed, state.getError().message ?: "")
                    action.visibility = View.VISIBLE
                }
            }
        })
        return AlertDialog.Builder(requireContext()).setView(view).create()
    }

    companion object {
        fun newInstance(): ImageDownloadDialogFragment = ImageDownloadDialogFragment()
    }
}
