/*
 * Shows a two-button dialog and forwards the choice to a PickerOptionsListener: the positive
 * button calls a(), the negative calls b(). Create it with p() and set the listener with q().
 */
package com.elvalia.dialogslib.pickeroptionsdialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import meldero.virtual.makeup.camera.editor.R;

/** Asks how to pick a photo: from the gallery (a) or from the files (b). */
public class PickerOptionsDialog extends DialogFragment {
    /**
     * A plain field that is not saved with the fragment, so a dialog the system re-creates has
     * none until q is called again, and its buttons then do nothing.
     */
    private PickerOptionsListener listener;

    public static PickerOptionsDialog p() {
        return new PickerOptionsDialog();
    }

    public void q(PickerOptionsListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setPositiveButton(R.string.picker_gallery, (dialog, which) -> {
                    if (listener != null) {
                        listener.a();
                    }
                })
                .setNegativeButton(R.string.picker_files, (dialog, which) -> {
                    if (listener != null) {
                        listener.b();
                    }
                })
                .create();
    }
}
