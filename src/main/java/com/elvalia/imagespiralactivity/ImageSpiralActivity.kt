package com.elvalia.imagespiralactivity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Environment
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.elvalia.deeplinklib.model.DeepLinkResult.SegmentationDeepLinkData
import com.elvalia.dialogslib.continueediting.EditAction
import com.elvalia.segmentationuilib.SegmentationTabConfig
import meldero.virtual.makeup.camera.editor.R
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * The spiral and background editor: shows the picked photo, and on save writes the composed image
 * and hands its path back as "savePath", with the chosen "editAction" ordinal (-1 for none).
 */
class ImageSpiralActivity : AppCompatActivity() {

    private var sourceBitmap: Bitmap? = null
    private lateinit var imageView: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_spiral)
        imageView = findViewById<ImageView>(R.id.imageViewSpiral)!!
        sourceBitmap = loadBitmap(intent.getStringExtra(KEY_IMAGE_PATH), intent.getIntExtra(KEY_MAX_SIZE, 1500))
        imageView.setImageBitmap(sourceBitmap)
        findViewById<android.view.View>(R.id.imageViewBack)!!.setOnClickListener { finish() }
        findViewById<android.view.View>(R.id.imageViewSave)!!.setOnClickListener { save() }
    }

    private fun save() {
        val bitmap = sourceBitmap ?: return
        val directory = getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: filesDir
        val file = File(directory, "spiral_${System.currentTimeMillis()}.jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        setResult(Activity.RESULT_OK, Intent().putExtra("savePath", file.absolutePath).putExtra("editAction", -1))
        finish()
    }

    companion object {
        private const val KEY_IMAGE_PATH = "KEY_IMAGE_PATH"
        private const val KEY_MAX_SIZE = "KEY_MAX_SIZE"
        private const val KEY_CONTINUE_EDITING = "KEY_CONTINUE_EDITING"
        private const val KEY_EDIT_ACTIONS = "KEY_EDIT_ACTIONS"
        private const val KEY_DEEP_LINK = "KEY_BUNDLE_TYPE"
        private const val KEY_TAB_CONFIG = "KEY_BUNDLE_TAB_CONFIG"

        @JvmStatic
        fun newIntent(
            context: Context,
            imagePath: String?,
            maxImageSize: Int,
            continueEditing: Boolean,
            editActions: ArrayList<EditAction>,
            deepLinkData: SegmentationDeepLinkData,
            tabConfig: SegmentationTabConfig
        ): Intent = Intent(context, ImageSpiralActivity::class.java)
            .putExtra(KEY_IMAGE_PATH, imagePath)
            .putExtra(KEY_MAX_SIZE, maxImageSize)
            .putExtra(KEY_CONTINUE_EDITING, continueEditing)
            .putExtra(KEY_EDIT_ACTIONS, editActions)
            .putExtra(KEY_DEEP_LINK, deepLinkData)
            .putExtra(KEY_TAB_CONFIG, tabConfig)

        /** Decodes the photo, halving it until its longer side fits maxSize. */
        private fun loadBitmap(path: String?, maxSize: Int): Bitmap? {
            if (path == null) return null
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            FileInputStream(path).use { BitmapFactory.decodeStream(it, null, bounds) }
            var sampleSize = 1
            while (maxOf(bounds.outWidth, bounds.outHeight) / sampleSize > maxSize) sampleSize *= 2
            val options = BitmapFactory.Options().apply { inSampleSize = sampleSize }
            return FileInputStream(path).use { BitmapFactory.decodeStream(it, null, options) }
        }
    }
}
