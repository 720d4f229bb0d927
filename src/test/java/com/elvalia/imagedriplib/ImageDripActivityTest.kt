package com.elvalia.imagedriplib

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.View
import app.billing.purchase.Resource
import com.elvalia.deeplinklib.model.DeepLinkResult.DripDeepLinkData
import com.elvalia.dialogslib.continueediting.EditAction
import com.elvalia.imagedriplib.util.view.SelectableTabLayout
import com.elvalia.imagedriplib.view.main.ImageDripView
import com.elvalia.imagefilterlib.saver.BitmapSaver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageDripActivityTest {

    private val ground = Color.rgb(200, 220, 240)
    private val person = Color.rgb(120, 60, 40)

    /** A 60x80 photo: a dark figure in the middle of a light ground. */
    private fun photo(): File {
        val bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(ground)
        for (y in 20 until 80) for (x in 20 until 40) bitmap.setPixel(x, y, person)
        return File(RuntimeEnvironment.getApplication().cacheDir, "photo.png").apply {
            outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    private fun start(): ImageDripActivity {
        val intent = ImageDripActivity.newIntent(
            RuntimeEnvironment.getApplication(), photo().path, 1500, true, arrayListOf(EditAction.STICKER),
            DripDeepLinkData(), DripSegmentationTabConfig.createDefault()
        )
        return Robolectric.buildActivity(ImageDripActivity::class.java, intent).setup().get().also { idle() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun Activity.tap(name: String) {
        val views = ArrayList<View>()
        window.decorView.findViewsWithText(views, name, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION or View.FIND_VIEWS_WITH_TEXT)
        views.first().performClick()
        idle()
    }

    private fun Activity.composed() = findViewById<ImageDripView>(R.id.imageDripView)!!.getComposedBitmap()!!

    @Test
    fun saveReturnsTheComposedImageToHome() {
        val activity = start()
        activity.tap("drip_circle")
        activity.tap("Save")
        for (i in 0 until 1000) {
            if (activity.isFinishing) break
            Thread.sleep(10)
            idle()
        }

        val shadow = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        assertEquals(-1, shadow.resultIntent.getIntExtra("editAction", 0))
        val saved = BitmapFactory.decodeFile(shadow.resultIntent.getStringExtra("savePath"))
        assertEquals(60, saved.width)
        assertNotEquals(ground, saved.getPixel(10, 40))
    }

    @Test
    fun overlayColourAndBackgroundChangeTheImageAroundThePerson() {
        val activity = start()
        assertEquals(ground, activity.composed().getPixel(10, 40))

        activity.tap("drip_circle")
        assertEquals(Color.parseColor("#2196F3"), activity.composed().getPixel(10, 40))
        activity.tap("color2")
        assertEquals(Color.RED, activity.composed().getPixel(10, 40))

        activity.findViewById<SelectableTabLayout>(R.id.dripTabLayout)!!.getTabAt(1)!!.select()
        idle()
        activity.tap("bg_pink")
        assertEquals(Color.parseColor("#E91E63"), activity.composed().getPixel(1, 1))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.colorPickerRecyclerView)!!.visibility)
        assertEquals(person, activity.composed().getPixel(30, 50))
    }

    @Test
    fun aLockedTabIsNotSelectedAndAnUntaggedOneIs() {
        val tabs = SelectableTabLayout(ContextThemeWrapper(RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat))
        var locked: Any? = null
        tabs.selectedOnLockedModeListener = { locked = it?.tag }
        tabs.addTab(tabs.newTab().setTag(DripSegmentationType.OVERLAY))
        tabs.addTab(tabs.newTab().setTag(DripSegmentationType.BACKGROUND))
        tabs.addTab(tabs.newTab())
        tabs.setLockedSegmentationType(DripSegmentationType.BACKGROUND)

        tabs.getTabAt(1)!!.select()
        assertEquals(0, tabs.selectedTabPosition)
        assertEquals(DripSegmentationType.BACKGROUND, locked)
        tabs.getTabAt(2)!!.select()
        assertEquals(2, tabs.selectedTabPosition)
    }

    @Test
    fun aRenderStillLoadingPassesThroughTheSaver() {
        val saver = BitmapSaver(RuntimeEnvironment.getApplication())
        assertTrue(BitmapSaveMapper(saver).apply(Resource.loading(null)).blockingFirst().isLoading())
    }
}
