/*
 * Robolectric tests for the magic styling screen inside the collage screen, run against a local
 * HTTP server that each test instance starts when it is created. The lazy collage property opens
 * the collage through CollageHost and taps Magic on first use, so a test reaches the magic tool
 * with its first helper call. Taps go by visible text, and CollageHost.waitFor polls until the
 * MagicView's result bitmap differs from an earlier one. Tests compare results with sameAs, which
 * checks pixels and size.
 */
package com.elvalia.magiclib

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import com.elvalia.billinguilib.fragment.SubscriptionFragment
import com.elvalia.collagelib.CollageActivity
import com.elvalia.imagefilterlib.ImageFilterFragment
import com.elvalia.magiclib.ui.magic.MagicImageFragment
import com.elvalia.magiclib.view.MagicView
import com.sun.net.httpserver.HttpServer
import host.CollageHost
import localserver.LocalServer
import meldero.virtual.makeup.camera.editor.R as AppR
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.time.Duration
import java.util.concurrent.TimeUnit

/** The magic screen as the collage screen's Magic button opens it, against the local server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MagicImageFragmentTest {

    private var server: HttpServer? = LocalServer.start(0)
    /**
     * Evaluated on first use, so a test can stop the server or pause the choreographer before the
     * collage and its magic tool open.
     */
    private val collage: CollageActivity by lazy { CollageHost.open(null).also { CollageHost.tap(it.window.decorView, "Magic") } }

    @After
    fun stopTheServer() {
        server?.stop(0)
    }

    private fun tap(text: String) = CollageHost.tap(collage.window.decorView, text)

    /**
     * While the magic tool is open, it sits in this container. The tests treat null as the tool
     * having closed.
     */
    private fun tool() = collage.supportFragmentManager.findFragmentById(AppR.id.collage_tool_container)

    private fun result(): Bitmap = collage.findViewById<MagicView>(R.id.magicView)!!.getResultBitmap()

    @Test
    fun twoStylesChangeTheImageAndSavePutsItOnThePage() {
        val photo = result()
        // Each style must change the result. waitFor covers styles whose images arrive later.
        tap("Sketch")
        CollageHost.waitFor { !result().sameAs(photo) }
        val sketch = result()
        tap("Noir")
        CollageHost.waitFor { !result().sameAs(sketch) }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // Setting progress in code: alpha 0 must give back the untouched photo, and 100 the full
        // Noir look that is then saved.
        collage.findViewById<SeekBar>(R.id.seekBarAlpha)!!.progress = 0
        assertTrue(result().sameAs(photo))
        collage.findViewById<SeekBar>(R.id.seekBarAlpha)!!.progress = 100
        val noir = result()

        tap("Save")
        // Saving closes the tool, puts the styled bitmap into the first collage photo, and writes
        // a single file at the photo's width into the app folder on external storage.
        CollageHost.waitFor { tool() == null }
        assertTrue(collage.collageView.photos[0].sameAs(noir))
        val folder = File(Environment.getExternalStorageDirectory(), collage.getString(R.string.directory))
        val saved = BitmapFactory.decodeFile(folder.listFiles()!!.single().path)
        assertEquals(photo.width, saved.width)
    }

    @Test
    fun withTheServerDownTheErrorShowsAndSaveStaysOff() {
        // Stopped before the first style tap, so the style's request finds no server. The error
        // text, an open dialog with its download button, and a disabled Save are expected.
        server!!.stop(0)
        server = null
        tap("Comic")
        CollageHost.waitFor { collage.findViewById<View>(R.id.textViewAlert)!!.visibility == View.VISIBLE }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.buttonDownloadAction)!!.visibility)
        assertFalse(collage.findViewById<View>(R.id.buttonSave)!!.isEnabled)
    }

    @Test
    fun aProStyleOpensTheSubscriptionScreenUnappliedAndCloseLeavesThePage() {
        val photo = result()
        val magic = tool() as MagicImageFragment
        ShadowChoreographer.setPaused(true) // holds the subscription screen's looping animation
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(1))
        // A PRO style opens the subscription fragment in the tool container instead of applying,
        // and shows no dialog. Back returns to the magic tool with the photo unchanged.
        tap("Neon PRO")
        assertTrue(tool() is SubscriptionFragment)
        assertNull(ShadowDialog.getLatestDialog())
        collage.onBackPressed()
        assertTrue(magic.isVisible && result().sameAs(photo))
        tap("Close")
        // The 1 ms frame delay set above makes this 1 ms idle long enough to run the held frame,
        // after which Close has left no tool.
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS) // a frame of the held choreographer
        assertNull(tool())
    }

    @Test
    fun adjustEditsTheResultOnTheFilterScreenWithOnlyItsAdjustTab() {
        val children = (tool() as MagicImageFragment).childFragmentManager
        // Adjust before any style opens nothing in the adjust container. After a style, it opens
        // the filter screen with Brightness but without Glitch.
        tap("Adjust")
        assertNull(children.findFragmentById(R.id.adjustFragmentContainer))
        val photo = result()
        tap("Sketch")
        CollageHost.waitFor { !result().sameAs(photo) }
        tap("Adjust")
        val filterScreen = children.findFragmentById(R.id.adjustFragmentContainer) as ImageFilterFragment
        assertTrue(CollageHost.find(filterScreen.requireView(), "Brightness") != null)
        assertNull(CollageHost.find(filterScreen.requireView(), "Glitch"))
        val sketch = result()
        tap("Brightness")
        val seekBar = filterScreen.requireView().findViewById<SeekBar>(com.elvalia.imagefilterlib.R.id.seekBarFilter)!!
        // A down and an up at a fifth of the bar's width set the brightness as a tap would. Apply
        // must close the filter screen and change the result.
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, seekBar.width * 0.2f, seekBar.height / 2f, 0))
        }
        tap("Apply")
        CollageHost.waitFor { children.findFragmentById(R.id.adjustFragmentContainer) == null }
        assertFalse(result().sameAs(sketch))
    }
}
