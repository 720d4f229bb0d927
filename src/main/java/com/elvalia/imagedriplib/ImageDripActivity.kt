package com.elvalia.imagedriplib

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.elvalia.deeplinklib.model.DeepLinkResult.DripDeepLinkData
import com.elvalia.dialogslib.continueediting.EditAction

/**
 * The drip editor's host: it holds the photo and options it was started with, for the drip edit
 * fragment that works in its container and hands "savePath" and "editAction" back.
 */
class ImageDripActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = View.generateViewId() })
    }

    companion object {
        const val KEY_IMAGE_PATH = "KEY_IMAGE_PATH"
        const val KEY_MAX_SIZE = "KEY_MAX_SIZE"
        const val KEY_CONTINUE_EDITING = "KEY_CONTINUE_EDITING"
        const val KEY_EDIT_ACTIONS = "KEY_EDIT_ACTIONS"
        const val KEY_DEEP_LINK = "KEY_BUNDLE_TYPE"
        const val KEY_TAB_CONFIG = "KEY_BUNDLE_TAB_CONFIG"

        @JvmStatic
        fun newIntent(
            context: Context,
            imagePath: String?,
            maxImageSize: Int,
            continueEditing: Boolean,
            editActions: ArrayList<EditAction>,
            deepLinkData: DripDeepLinkData,
            tabConfig: DripSegmentationTabConfig
        ): Intent = Intent(context, ImageDripActivity::class.java)
            .putExtra(KEY_IMAGE_PATH, imagePath)
            .putExtra(KEY_MAX_SIZE, maxImageSize)
            .putExtra(KEY_CONTINUE_EDITING, continueEditing)
            .putExtra(KEY_EDIT_ACTIONS, editActions)
            .putExtra(KEY_DEEP_LINK, deepLinkData)
            .putExtra(KEY_TAB_CONFIG, tabConfig)
    }
}
