package com.elvalia.dialogslib.continueediting

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import meldero.virtual.makeup.camera.editor.R

/**
 * An editor's end after a save, as the spiral and drip editors share it: when home asks for it,
 * "Continue editing" offers the edit actions home passed; the saved image's path goes back as
 * "savePath" with the chosen "editAction" ordinal (-1 for none).
 */
fun Activity.finishWithEditAction(savePath: String?, continueEditing: Boolean, editActions: List<EditAction>) {
    if (!continueEditing || editActions.isEmpty()) return finishWithResult(savePath, null)
    AlertDialog.Builder(this)
        .setTitle(R.string.segmentation_continue_editing)
        .setItems(editActions.map { it.name.lowercase().replaceFirstChar(Char::uppercase) }.toTypedArray()) { _, which ->
            finishWithResult(savePath, editActions[which])
        }
        .setPositiveButton(R.string.segmentation_done) { _, _ -> finishWithResult(savePath, null) }
        .show()
}

private fun Activity.finishWithResult(savePath: String?, editAction: EditAction?) {
    setResult(Activity.RESULT_OK, Intent().putExtra("savePath", savePath).putExtra("editAction", editAction?.ordinal ?: -1))
    finish()
}
