/*
 * Builds its screen in code: a FrameLayout with the container id hosts an ImageDripEditFragment,
 * either the one already restored there or a new one made from the intent's extras. On every
 * onCreate the photo at the path extra is decoded, downscaled and handed to the fragment with its
 * callbacks; a save ends through finishWithEditAction, while back, a picked path and an error just
 * finish.
 */
package com.elvalia.imagedriplib

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.elvalia.billinglib.PurchaseResult
import com.elvalia.billinguilib.events.SubscriptionLaunchType
import com.elvalia.billinguilib.fragment.OnBoardingStrategy
import com.elvalia.billinguilib.fragment.SubscriptionConfig
import com.elvalia.billinguilib.fragment.SubscriptionFragment
import com.elvalia.deeplinklib.model.DeepLinkResult.DripDeepLinkData
import com.elvalia.dialogslib.continueediting.EditAction
import com.elvalia.dialogslib.continueediting.finishWithEditAction
import com.elvalia.imagedriplib.util.view.SelectableTabLayout
import com.elvalia.imagedriplib.view.main.DripControllerView

/**
 * Hosts the drip editor for one picked photo; after a save it offers the edit actions home passed
 * (continue editing) and hands the saved image's path back as "savePath", with the chosen
 * "editAction" ordinal (-1 for none).
 */
class ImageDripActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // findFragmentById and the add below both use this id, so the container must carry it
        // before either runs.
        setContentView(FrameLayout(this).apply { id = R.id.dripFragmentContainer })
        // A restored fragment is reused rather than stacking a second one, so the extras below
        // only matter on first creation; a missing deep link gives empty data, a missing tab
        // config gives every tab with none locked, and ads keep their defaults.
        val fragment = supportFragmentManager.findFragmentById(R.id.dripFragmentContainer) as? ImageDripEditFragment
            ?: ImageDripEditFragment.newInstance(
                intent.getParcelableExtra(KEY_DEEP_LINK) ?: DripDeepLinkData(),
                intent.getSerializableExtra(KEY_TAB_CONFIG) as? DripSegmentationTabConfig
                    ?: DripSegmentationTabConfig.createDefault(),
                DripAdsConfig()
            ).also { supportFragmentManager.beginTransaction().add(R.id.dripFragmentContainer, it).commitNow() }
        // A missing path gives a null bitmap; a missing max size falls back to 1500.
        fragment.setSourceBitmap(loadBitmap(intent.getStringExtra(KEY_IMAGE_PATH), intent.getIntExtra(KEY_MAX_SIZE, 1500)))
        fragment.setOnImageSaved { result ->
            @Suppress("UNCHECKED_CAST")
            val editActions = intent.getSerializableExtra(KEY_EDIT_ACTIONS) as? ArrayList<EditAction> ?: arrayListOf()
            // Edit actions are read when the save lands; without the extra the list is empty, and
            // continue editing defaults to off.
            finishWithEditAction(result.path, intent.getBooleanExtra(KEY_CONTINUE_EDITING, false), editActions)
        }
        fragment.setOnBackClicked { finish() }
        fragment.setOnPathSelected { finish() }
        fragment.setOnError { finish() }
    }

    /** The editor's views exist from here on: a locked tab opens the subscription screen. */
    override fun onStart() {
        super.onStart()
        // Set on each onStart, replacing the earlier handler; if the controller view isn't in the
        // layout nothing is set.
        findViewById<DripControllerView>(R.id.dripControllerView)?.onLockedTabSelected = { showSubscription() }
    }

    /** Shown over the editor, as home shows it; a purchase unlocks the locked tab. */
    private fun showSubscription() {
        SubscriptionFragment.Companion().show(
            supportFragmentManager, R.id.dripFragmentContainer,
            SubscriptionConfig(SubscriptionLaunchType.createMain(), OnBoardingStrategy.DONT_ONBOARD, null),
            { result ->
                if (result == PurchaseResult.PURCHASED) {
                    // After a purchase the tab layout forgets its locked type and back closes the
                    // subscription screen; other results leave it open.
                    findViewById<SelectableTabLayout>(R.id.dripTabLayout)?.clearLockedSegmentationType()
                    onBackPressed()
                }
            },
            { onBackPressed() }
        )
    }

    /** The photo at the path, scaled down so that its longer side is at most maxSize. */
    private fun loadBitmap(path: String?, maxSize: Int): Bitmap? {
        val bitmap = path?.let { BitmapFactory.decodeFile(it) } ?: return null
        // 3000 x 2000 with maxSize 1500 gives scale 0.5 and a 1500 x 1000 result; 800 x 600 gives
        // 1.875, so the photo is returned unscaled, never enlarged.
        val scale = maxSize.toFloat() / maxOf(bitmap.width, bitmap.height)
        if (scale >= 1f) return bitmap
        return Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true)
    }

    companion object k {
        private const val KEY_IMAGE_PATH = "KEY_IMAGE_PATH"
        private const val KEY_MAX_SIZE = "KEY_MAX_SIZE"
        private const val KEY_DEEP_LINK = "KEY_DEEP_LINK"
        private const val KEY_TAB_CONFIG = "KEY_TAB_CONFIG"
        private const val KEY_EDIT_ACTIONS = "KEY_EDIT_ACTIONS"
        private const val KEY_CONTINUE_EDITING = "KEY_CONTINUE_EDITING"

        /**
         * Each argument goes in under the key onCreate reads: deep-link data as a parcelable, tab
         * config and edit actions as serializables, matching the getters there.
         */
        @JvmName("a")
        fun newIntent(
            context: Context,
            imagePath: String?,
            maxImageSize: Int,
            showContinueEditing: Boolean,
            editActions: ArrayList<EditAction>,
            dripDeepLinkData: DripDeepLinkData,
            tabConfig: DripSegmentationTabConfig
        ): Intent = Intent(context, ImageDripActivity::class.java)
            .putExtra(KEY_IMAGE_PATH, imagePath)
            .putExtra(KEY_MAX_SIZE, maxImageSize)
            .putExtra(KEY_DEEP_LINK, dripDeepLinkData)
            .putExtra(KEY_TAB_CONFIG, tabConfig)
            .putExtra(KEY_EDIT_ACTIONS, editActions)
            .putExtra(KEY_CONTINUE_EDITING, showContinueEditing)
    }
}
