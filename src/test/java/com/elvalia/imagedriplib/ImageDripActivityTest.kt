/*
 * Drives ImageDripActivity under Robolectric with native graphics on a generated 60x80 photo whose
 * flat ground and central figure make single pixels predictable. start writes that photo to the
 * cache dir, builds the activity from newIntent with a sticker edit action and a tab config, and
 * idles the main looper. tap finds a view by its text or content description, clicks it and idles
 * again. Tests read the composed bitmap of ImageDripView to check overlay and background colours,
 * follow a sticker from the keyboard to the saved result, check that a locked tab opens the
 * subscription screen, and push a loading Resource through BitmapSaveMapper.
 */
package com.elvalia.imagedriplib

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import app.billing.purchase.Resource
import com.elvalia.billinguilib.fragment.SubscriptionFragment
import com.elvalia.deeplinklib.model.DeepLinkResult.DripDeepLinkData
import com.elvalia.dialogslib.continueediting.EditAction
import com.elvalia.imagedriplib.util.view.SelectableTabLayout
import com.elvalia.imagedriplib.view.main.ImageDripView
import com.elvalia.imagefilterlib.saver.BitmapSaver
import com.elvalia.sticker.StickerView
import net.elvalia.stickerkeyboardlib.StickerKeyboardTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration
import kotlin.math.abs
import net.elvalia.stickerkeyboardlib.R as KeyboardR

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageDripActivityTest {

    /**
     * Pixel checks compare against these two colours; (1, 1) and (10, 40) fall on the ground, and
     * (30, 50) falls inside the figure.
     */
    private val ground = Color.rgb(200, 220, 240)
    private val person = Color.rgb(120, 60, 40)

    /** A 60x80 photo: a dark figure in the middle of a light ground. */
    private fun photo(): File {
        val bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(ground)
        // The figure covers x 20 to 39 and y 20 to 79, a block 20 pixels wide that touches the
        // bottom edge.
        for (y in 20 until 80) for (x in 20 until 40) bitmap.setPixel(x, y, person)
        return File(RuntimeEnvironment.getApplication().cacheDir, "photo.png").apply {
            // PNG keeps the colours exact, so the untouched composite can equal ground exactly.
            outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    private fun start(tabConfig: DripSegmentationTabConfig = DripSegmentationTabConfig.createDefault()): ImageDripActivity {
        val intent = ImageDripActivity.newIntent(
            RuntimeEnvironment.getApplication(), photo().path, 1500, true, arrayListOf(EditAction.STICKER),
            DripDeepLinkData(), tabConfig
        )
        // setup() runs create through resume, and idling afterwards lets work posted during
        // start-up finish before a test reads views.
        return Robolectric.buildActivity(ImageDripActivity::class.java, intent).setup().get().also { idle() }
    }

    /** The view model factory keeps the first test's application: each test gets its own. */
    @Before
    fun forgetTheEarlierApplication() =
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory::class.java, "sInstance", null)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun Activity.tap(name: String) {
        val views = ArrayList<View>()
        // Matching on content description as well as text lets icons such as drip_circle be tapped
        // by name; first() throws when nothing matches.
        window.decorView.findViewsWithText(views, name, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION or View.FIND_VIEWS_WITH_TEXT)
        views.first().performClick()
        idle()
    }

    /**
     * Both lookups are asserted non-null, so a test fails at once if the view is missing or has no
     * composed bitmap.
     */
    private fun Activity.composed() = findViewById<ImageDripView>(R.id.imageDripView)!!.getComposedBitmap()!!

    @Test
    fun aStickerShowsOverThePhotoAndSaveReturnsTheImageWithItAndTheChosenActionToHome() {
        val activity = start()
        activity.tap("drip_circle")
        activity.tap("Sticker")
        val keyboard = activity.findViewById<View>(R.id.stickerKeyboardContainer)!!
        val stickers = activity.findViewById<ViewGroup>(R.id.stickerViewContainer)!!
        // The sticker grid fills later, so the test waits for the first sticker image before
        // clicking it.
        StickerKeyboardTest.waitFor { keyboard.findViewById<View>(KeyboardR.id.imageViewSticker) != null }
        keyboard.findViewById<View>(KeyboardR.id.imageViewSticker)!!.performClick()
        // Picking a sticker logs a sticker_selected event under the FirebaseAnalytics tag.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.contains("sticker_selected") })

        // On the photo, between the top bar and the keyboard.
        val sticker = stickers.getChildAt(0) as StickerView
        val bounds = sticker.getStickerBounds()
        val photo = activity.findViewById<View>(R.id.imageDripView)!!
        val layer = IntArray(2).also { stickers.getLocationInWindow(it) }
        val keyboardTop = IntArray(2).also { keyboard.getLocationInWindow(it) }[1]
        // The sticker must start inside its layer and end above the keyboard's top edge, both in
        // window coordinates.
        assertTrue(bounds.top >= 0 && layer[1] + bounds.bottom <= keyboardTop)
        // The mapping assumes the photo is fitted into the view with its aspect kept and centred:
        // scale is the smaller ratio, and removing the centring margin then dividing by scale
        // gives photo pixels. A 600x1000 view gives scale 10 and a vertical margin of (1000 - 800)
        // / 2 = 100, so a centre at y 500 maps to row 40.
        val scale = minOf(photo.width / 60f, photo.height / 80f)
        val x = ((bounds.centerX() - (photo.width - 60 * scale) / 2) / scale).toInt()
        val y = ((bounds.centerY() - (photo.height - 80 * scale) / 2) / scale).toInt()

        activity.tap("Save")
        StickerKeyboardTest.waitFor { ShadowDialog.getLatestDialog() != null } // continue editing
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0) // Sticker
        idle()
        val shadow = shadowOf(activity)
        // Choosing Sticker in the continue-editing dialog finishes with RESULT_OK and returns the
        // action's ordinal and the saved file's path in the result intent.
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        assertEquals(EditAction.STICKER.ordinal, shadow.resultIntent.getIntExtra("editAction", -1))
        val saved = BitmapFactory.decodeFile(shadow.resultIntent.getStringExtra("savePath"))
        assertEquals(60, saved.width)
        // (10, 40) is ground in the source, so a different pixel there shows that the drip_circle
        // overlay reached the saved image.
        assertNotEquals(ground, saved.getPixel(10, 40))
        val stickerColour = sticker.stickerBitmap!!.let { it.getPixel(it.width / 2, it.height / 2) }
        val pixel = saved.getPixel(x, y) // a JPEG: near the sticker's colour
        // Red, green and blue are compared one at a time by shifting 16, 8 and 0 bits, and each
        // may differ by up to 11 levels to allow for JPEG loss.
        assertTrue(listOf(16, 8, 0).all { abs((pixel shr it and 255) - (stickerColour shr it and 255)) < 12 })
    }

    @Test
    fun overlayColourAndBackgroundChangeTheImageAroundThePerson() {
        val activity = start()
        // Before any style is chosen, a ground pixel of the composite equals the source.
        assertEquals(ground, activity.composed().getPixel(10, 40))

        activity.tap("drip_circle")
        // drip_circle brings in a default overlay colour around the figure, and color2 then turns
        // it red.
        assertEquals(Color.parseColor("#2196F3"), activity.composed().getPixel(10, 40))
        activity.tap("color2")
        assertEquals(Color.RED, activity.composed().getPixel(10, 40))

        // Tab 1 shows backgrounds: bg_pink fills the ground, hides the colour picker and leaves
        // the figure's pixels as they were.
        activity.findViewById<SelectableTabLayout>(R.id.dripTabLayout)!!.getTabAt(1)!!.select()
        idle()
        activity.tap("bg_pink")
        assertEquals(Color.parseColor("#E91E63"), activity.composed().getPixel(1, 1))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.colorPickerRecyclerView)!!.visibility)
        assertEquals(person, activity.composed().getPixel(30, 50))
    }

    @Test
    fun aLockedTabOpensTheSubscriptionScreen() {
        ShadowChoreographer.setPaused(true) // the buy button pulses for ever: hold the frames
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(1))
        // Every DripSegmentationType is listed with BACKGROUND as the second argument; selecting
        // tab 1 then keeps tab 0 selected and puts SubscriptionFragment in the drip container.
        val activity = start(DripSegmentationTabConfig(DripSegmentationType.values().toList(), DripSegmentationType.BACKGROUND))
        val tabs = activity.findViewById<SelectableTabLayout>(R.id.dripTabLayout)!!

        tabs.getTabAt(1)!!.select()
        // Runs the transaction started by the tab selection at once, so the container can be read.
        activity.supportFragmentManager.executePendingTransactions()
        assertEquals(0, tabs.selectedTabPosition)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.dripFragmentContainer) is SubscriptionFragment)
    }

    @Test
    fun aRenderStillLoadingPassesThroughTheSaver() {
        val saver = BitmapSaver(RuntimeEnvironment.getApplication())
        // blockingFirst takes the first item that the mapper emits for a loading Resource with no
        // data, and that item must still report loading.
        assertTrue(BitmapSaveMapper(saver).apply(Resource.loading(null)).blockingFirst().isLoading())
    }
}
