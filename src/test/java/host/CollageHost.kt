/*
 * Test helper that launches CollageActivity on a generated photo and drives its screens by visible
 * text. open gives the shadow ActivityManager an OpenGL ES version, draws a 240×180 bitmap, saves
 * it as a PNG in the cache directory, and starts the activity with that path and, if given, the
 * mode's ordinal, idling the main looper before returning. tap finds a shown TextView with exactly
 * the given text, walks up to the first clickable ancestor, clicks it and idles. waitFor
 * alternates short sleeps with main-looper idles until a condition holds, failing after 30
 * seconds.
 */
package host

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ConfigurationInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elvalia.collagelib.CollageActivity
import com.elvalia.dialogslib.continueediting.EditAction
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File

/** The collage screen, which hosts the magic and filter screens, opened on a made-up photo; taps by text. */
object CollageHost {

    fun open(mode: EditAction?): CollageActivity {
        val context = RuntimeEnvironment.getApplication()
        // GPUImage's views need OpenGL ES 2.0, as phones have.
        val gl = ConfigurationInfo().apply { reqGlEsVersion = 0x20000 }
        // Set before the activity is built below, so the configuration is in place when the
        // activity starts.
        shadowOf(context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setDeviceConfigurationInfo(gl)
        // Colour bands with a white block, so every effect shows.
        val photo = Bitmap.createBitmap(240, 180, Bitmap.Config.ARGB_8888)
        Canvas(photo).apply {
            drawPaint(Paint().apply {
                // Red to green to blue across the width; null positions spread the three colours
                // evenly and CLAMP holds the end colours.
                shader = LinearGradient(0f, 0f, 240f, 0f, intArrayOf(Color.RED, Color.GREEN, Color.BLUE), null, Shader.TileMode.CLAMP)
            })
            // The white block covers the middle third each way: x 80 to 160 of 240, y 60 to 120 of
            // 180.
            drawRect(80f, 60f, 160f, 120f, Paint().apply { color = Color.WHITE })
        }
        val file = File(context.cacheDir, "photo.png")
        // PNG is lossless, so quality 100 is ignored and the file holds exactly the bitmap's
        // pixels.
        file.outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val intent = Intent(context, CollageActivity::class.java).putExtra(CollageActivity.KEY_IMAGE_PATH, file.path)
        // With no mode, the KEY_SELECTED_MODE extra is left out entirely.
        mode?.let { intent.putExtra(CollageActivity.KEY_SELECTED_MODE, it.ordinal) }
        return Robolectric.buildActivity(CollageActivity::class.java, intent).setup().get().also { ShadowLooper.idleMainLooper() }
    }

    fun tap(root: View, text: String) {
        var view = find(root, text) ?: throw AssertionError("no view $text")
        // Labels often sit inside a clickable row, so the click goes to the nearest clickable
        // ancestor; if none is clickable, the topmost View reached gets it.
        while (!view.isClickable && view.parent is View) view = view.parent as View
        view.performClick()
        ShadowLooper.idleMainLooper()
    }

    fun find(view: View, text: String): View? {
        // isShown leaves out text in hidden subtrees or views not attached to a window; the match
        // is exact and case-sensitive.
        if (view.isShown && view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) {
            // Children are searched in index order, so the first match of a depth-first, pre-order
            // walk wins.
            for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        }
        return null
    }

    /** Lets work on other threads run and the main thread take what they post. */
    fun waitFor(condition: () -> Boolean) {
        // The deadline is 30 s of wall-clock time, not app time.
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            // Checked after each false condition, so the test fails instead of looping forever.
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }
}
