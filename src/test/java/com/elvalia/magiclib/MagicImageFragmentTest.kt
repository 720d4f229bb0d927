package com.elvalia.magiclib

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ConfigurationInfo
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.widget.TextView
import com.elvalia.imagefilterlib.ImageFilterFragment
import com.elvalia.magiclib.view.MagicView
import com.sun.net.httpserver.HttpServer
import host.EditorHostActivity
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File

/** The magic screen in a plain host, against the local server's style endpoint. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MagicImageFragmentTest {

    private var server: HttpServer? = LocalServer.start(0)
    private lateinit var host: EditorHostActivity

    @After
    fun stopTheServer() {
        server?.stop(0)
    }

    private fun open() {
        val context = RuntimeEnvironment.getApplication()
        val gl = ConfigurationInfo().apply { reqGlEsVersion = 0x20000 }
        shadowOf(context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setDeviceConfigurationInfo(gl)
        host = Robolectric.buildActivity(EditorHostActivity::class.java, Intent().putExtra("fragment", "magic")).setup().get()
        ShadowLooper.idleMainLooper()
    }

    /** Lets the request run on its threads and the main thread take what they post. */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }

    private fun tap(text: String) {
        var view = find(host.window.decorView, text)!!
        while (!view.isClickable && view.parent is View) view = view.parent as View
        view.performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun find(view: View, text: String): View? {
        if (view.isShown && view is TextView && view.text.toString() == text) return view
        if (view is android.view.ViewGroup) {
            for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        }
        return null
    }

    private fun result(): Bitmap = host.findViewById<MagicView>(R.id.magicView)!!.getResultBitmap()

    @Test
    fun twoStylesChangeTheImageSaveWritesItAndOpacityFadesIt() {
        open()
        val before = result()
        tap("Sketch")
        waitFor { !result().sameAs(before) }
        val sketch = result()
        tap("Noir")
        waitFor { !result().sameAs(sketch) }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // A style made before comes from the cache: no request, no download dialog.
        val dialogs = ShadowDialog.getShownDialogs().size
        tap("Sketch")
        waitFor { result().sameAs(sketch) }
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)

        tap("Save")
        waitFor { host.magicResult != null }
        val saved = BitmapFactory.decodeFile(host.magicResult!!.savedPath)
        assertEquals(host.photo.width, saved.width)
        assertTrue(File(host.magicResult!!.savedPath).length() > 0)
        assertEquals("Saved", host.findViewById<TextView>(R.id.buttonSave)!!.text.toString())

        // The opacity slider fades the style out down to the photo.
        host.findViewById<android.widget.SeekBar>(R.id.seekBarAlpha)!!.progress = 0
        assertTrue(result().sameAs(host.photo))
    }

    @Test
    fun withTheServerDownTheErrorShowsAndCanBeTriedAgain() {
        server!!.stop(0)
        server = null
        open()
        tap("Comic")
        waitFor { host.findViewById<View>(R.id.textViewAlert)!!.visibility == View.VISIBLE }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.buttonDownloadAction)!!.visibility)
        assertFalse(host.findViewById<View>(R.id.buttonSave)!!.isEnabled)
    }

    @Test
    fun aProStyleGoesToTheHostUnapplied() {
        open()
        val before = result()
        tap("Neon PRO")
        assertEquals("neon", host.pathSelected)
        assertNull(ShadowDialog.getLatestDialog())
        assertTrue(result().sameAs(before))
    }

    @Test
    fun adjustEditsTheResultOnTheFilterScreenWithOnlyItsAdjustTab() {
        open()
        tap("Adjust")
        val fragments = host.supportFragmentManager.fragments.single().childFragmentManager
        assertNull(fragments.findFragmentById(R.id.adjustFragmentContainer))
        val before = result()
        tap("Sketch")
        waitFor { !result().sameAs(before) }
        tap("Adjust")
        ShadowLooper.idleMainLooper()
        val filterScreen = fragments.findFragmentById(R.id.adjustFragmentContainer) as ImageFilterFragment
        assertTrue(find(filterScreen.requireView(), "Brightness") != null)
        assertNull(find(filterScreen.requireView(), "Glitch"))
        val sketch = result()
        tap("Brightness")
        val seekBar = filterScreen.requireView().findViewById<android.widget.SeekBar>(com.elvalia.imagefilterlib.R.id.seekBarFilter)!!
        for (action in intArrayOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP)) {
            seekBar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, seekBar.width * 0.2f, seekBar.height / 2f, 0))
        }
        filterScreen.requireView().findViewById<View>(com.elvalia.imagefilterlib.R.id.toolbarApply)!!.performClick()
        waitFor { fragments.findFragmentById(R.id.adjustFragmentContainer) == null }
        assertFalse(result().sameAs(sketch))
    }
}
