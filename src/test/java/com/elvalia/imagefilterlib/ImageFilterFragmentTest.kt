package com.elvalia.imagefilterlib

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ConfigurationInfo
import android.graphics.BitmapFactory
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import host.EditorHostActivity
import jp.co.cyberagent.android.gpuimage.filter.GPUImageAlphaBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter
import jp.co.cyberagent.android.gpuimage.GPUImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/** The filter screen in a plain host: each list's item reaches the GPUImage preview, apply saves it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageFilterFragmentTest {

    private lateinit var host: EditorHostActivity

    @Before
    fun openTheFilterScreen() {
        val context = RuntimeEnvironment.getApplication()
        val gl = ConfigurationInfo().apply { reqGlEsVersion = 0x20000 }
        shadowOf(context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setDeviceConfigurationInfo(gl)
        host = Robolectric.buildActivity(EditorHostActivity::class.java, Intent().putExtra("fragment", "filter")).setup().get()
        idle()
    }

    private fun idle() = ShadowLooper.idleMainLooper()

    private fun tap(text: String) {
        var view = find(host.window.decorView, text) ?: throw AssertionError("no view $text")
        while (!view.isClickable && view.parent is View) view = view.parent as View
        view.performClick()
        idle()
    }

    private fun find(view: View, text: String): View? {
        if (view.isShown && view is TextView && view.text.toString() == text) return view
        if (view is android.view.ViewGroup) {
            for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        }
        return null
    }

    private fun <T : View> view(id: Int): T = host.findViewById<T>(id)!!

    private fun previewFilters(): List<GPUImageFilter> =
        when (val filter = view<GPUImageView>(R.id.imageViewFilter).filter) {
            is GPUImageFilterGroup -> filter.filters
            else -> listOf(filter)
        }

    /** Apply: the host gets the rendered file, and its pixels are not the photo's. */
    private fun applySavesAChangedFile() {
        tap("Apply")
        ShadowLooper.idleMainLooper()
        val start = System.currentTimeMillis()
        while (host.filterResult == null && System.currentTimeMillis() - start < 30_000) {
            Thread.sleep(20)
            idle()
        }
        val saved = BitmapFactory.decodeFile(host.filterResult!!.savedPath)
        assertTrue(File(host.filterResult!!.savedPath).length() > 0)
        assertEquals(host.photo.width, saved.width)
        var difference = 0L
        for (y in 0 until saved.height) for (x in 0 until saved.width) {
            val a = host.photo.getPixel(x, y)
            val b = saved.getPixel(x, y)
            difference += Math.abs((a shr 16 and 255) - (b shr 16 and 255)) + Math.abs((a shr 8 and 255) - (b shr 8 and 255)) + Math.abs((a and 255) - (b and 255))
        }
        // JPEG alone moves a channel by a level or two; the effects move it by tens.
        assertTrue(difference / (saved.width * saved.height * 3) > 5)
    }

    @Test
    fun aFilterChangesThePreviewAndApplySavesIt() {
        tap("Sepia")
        assertTrue(previewFilters().single() is GPUImageColorMatrixFilter)
        applySavesAChangedFile()
    }

    @Test
    fun aGlitchChangesThePreviewAndApplySavesIt() {
        tap("Glitch")
        tap("Poster")
        assertTrue(previewFilters().single() is GPUImagePosterizeFilter)
        applySavesAChangedFile()
    }

    @Test
    fun anOverlayChangesThePreviewAndApplySavesIt() {
        tap("Overlay")
        tap("Sunset")
        assertTrue(previewFilters().single() is GPUImageAlphaBlendFilter)
        applySavesAChangedFile()
    }

    @Test
    fun anAdjustmentFollowsTheSliderAndApplySavesIt() {
        tap("Adjust")
        tap("Brightness")
        val seekBar = view<SeekBar>(R.id.seekBarFilter)
        assertEquals(View.VISIBLE, seekBar.visibility)
        assertEquals(50, seekBar.progress)
        val x = seekBar.paddingLeft + (seekBar.width - seekBar.paddingLeft - seekBar.paddingRight) * 0.9f
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)) {
            seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, seekBar.height / 2f, 0))
        }
        idle()
        assertTrue(seekBar.progress > 80)
        assertTrue(previewFilters().single() is GPUImageBrightnessFilter)
        assertEquals((seekBar.progress - 50).toString(), view<TextView>(R.id.seekbarIndicatorTextView).text.toString())
        applySavesAChangedFile()
    }

    @Test
    fun holdingCompareShowsTheOriginalAndTheIdButtonHandsTheId() {
        tap("Sepia")
        val compare = view<View>(R.id.imageViewCompare)
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        assertEquals(View.VISIBLE, view<View>(R.id.imageViewOriginal).visibility)
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
        assertEquals(View.GONE, view<View>(R.id.imageViewOriginal).visibility)
        tap("ID")
        assertEquals("f_sepia", host.pathSelected)
    }

    @Test
    fun reselectingShowsTheSliderAndNoneHidesIt() {
        tap("Overlay")
        tap("Sunset")
        val seekBar = view<SeekBar>(R.id.seekBarFilter)
        assertEquals(View.GONE, seekBar.visibility)
        tap("Sunset")
        assertEquals(View.VISIBLE, seekBar.visibility)
        assertEquals(60, seekBar.progress)
        tap("None")
        assertEquals(View.GONE, seekBar.visibility)
        assertEquals(GPUImageFilter::class.java, previewFilters().single().javaClass)
    }

    @Test
    fun aProFilterCanBeTriedButNotApplied() {
        view<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerViewFilters).scrollToPosition(5)
        idle()
        tap("Vintage PRO")
        assertTrue(previewFilters().single() is GPUImageColorMatrixFilter)
        assertFalse(view<View>(R.id.toolbarApply).isEnabled)
    }
}
