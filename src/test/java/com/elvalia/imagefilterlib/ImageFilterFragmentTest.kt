/*
 * Opens the collage screen with the FX edit action through CollageHost, which puts
 * ImageFilterFragment in the collage tool container, then drives the filter tabs by tapping their
 * labels. previewFilters reads the filter set on the GPUImageView preview and flattens a filter
 * group into its members' classes, so tests can see which effects are stacked. Tests check that a
 * filter, a glitch, an overlay and a brightness change stack and are saved on Apply. Other tests
 * check overlay reselection and the slider, that compare shows the original only while pressed,
 * that the ID button returns the filter id, and that a PRO filter previews but cannot be applied.
 */
package com.elvalia.imagefilterlib

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.elvalia.collagelib.CollageActivity
import com.elvalia.dialogslib.continueediting.EditAction
import host.CollageHost
import jp.co.cyberagent.android.gpuimage.GPUImageView
import jp.co.cyberagent.android.gpuimage.filter.GPUImageAlphaBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter
import meldero.virtual.makeup.camera.editor.R as AppR
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * The filter screen with every tab, as the collage screen opens it for an editor's FX action (the
 * magic screen's adjust opens it with the adjust tab only, see MagicImageFragmentTest).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageFilterFragmentTest {

    private lateinit var collage: CollageActivity
    private lateinit var photo: Bitmap
    /**
     * Set by the callback passed to setFilterIdCallback; it stays null until the ID button is
     * tapped.
     */
    private var filterId: String? = null

    @Before
    fun openTheFilterScreen() {
        collage = CollageHost.open(EditAction.FX)
        // The first collage photo, kept so the test can compare against it after Apply replaces
        // it.
        photo = collage.collageView.photos[0]
    }

    private fun tool() = collage.supportFragmentManager.findFragmentById(AppR.id.collage_tool_container)

    private fun tap(text: String) = CollageHost.tap(collage.window.decorView, text)

    private fun <T : View> view(id: Int): T = collage.findViewById<T>(id)!!

    /**
     * A group gives each member's class in its list order, and any other filter gives just its own
     * class.
     */
    private fun previewFilters(): List<Class<*>> =
        when (val filter = view<GPUImageView>(R.id.imageViewFilter).filter) {
            is GPUImageFilterGroup -> filter.filters.map { it.javaClass }
            else -> listOf(filter.javaClass)
        }

    @Test
    fun aFilterAGlitchAnOverlayAndAnAdjustmentAddUpAndApplySavesThem() {
        tap("Sepia")
        tap("Glitch")
        tap("Poster")
        tap("Overlay")
        tap("Sunset")
        tap("Adjust")
        tap("Brightness")
        val seekBar = view<SeekBar>(R.id.seekBarFilter)
        // The touch lands 90% of the way along the track inside the paddings, which is why the
        // test expects progress above 80.
        val x = seekBar.paddingLeft + (seekBar.width - seekBar.paddingLeft - seekBar.paddingRight) * 0.9f
        // A down, move and up at the same point are sent so the bar handles a complete drag and
        // reports the change.
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)) {
            seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, seekBar.height / 2f, 0))
        }
        ShadowLooper.idleMainLooper()
        assertTrue(seekBar.progress > 80)
        // The indicator shows progress minus 50, so the midpoint reads 0 and progress 90 reads 40.
        assertEquals((seekBar.progress - 50).toString(), view<TextView>(R.id.seekbarIndicatorTextView).text.toString())
        // Compared as a set, so neither the order of the stack nor repeated classes affect the
        // check.
        assertEquals(setOf(GPUImageColorMatrixFilter::class.java, GPUImagePosterizeFilter::class.java,
            GPUImageAlphaBlendFilter::class.java, GPUImageBrightnessFilter::class.java), previewFilters().toSet())

        tap("Apply")
        CollageHost.waitFor { tool() == null }
        // Apply writes one image into the app's folder on external storage, and single() fails on
        // none or several.
        val folder = File(Environment.getExternalStorageDirectory(), collage.getString(R.string.directory))
        val file = BitmapFactory.decodeFile(folder.listFiles()!!.single().path)
        // The collage's first photo is replaced by the filtered result.
        assertFalse(collage.collageView.photos[0].sameAs(photo))
        assertEquals(photo.width, file.width)
        // Sums the absolute red, green and blue differences over every pixel; dividing by the
        // pixel count times 3 gives the mean change per channel.
        var difference = 0L
        for (y in 0 until file.height) for (x2 in 0 until file.width) {
            val a = photo.getPixel(x2, y)
            val b = file.getPixel(x2, y)
            difference += Math.abs((a shr 16 and 255) - (b shr 16 and 255)) + Math.abs((a shr 8 and 255) - (b shr 8 and 255)) + Math.abs((a and 255) - (b and 255))
        }
        // JPEG alone moves a channel by a level or two; the effects move it by tens.
        assertTrue(difference / (file.width * file.height * 3) > 5)
    }

    @Test
    fun reselectShowsTheSliderNoneHidesItCompareShowsTheOriginalAndIdHandsTheId() {
        tap("Overlay")
        tap("Sunset")
        val seekBar = view<SeekBar>(R.id.seekBarFilter)
        // A first tap on an overlay only selects it; a second tap on the same overlay shows its
        // strength slider at 60.
        assertEquals(View.GONE, seekBar.visibility)
        tap("Sunset")
        assertEquals(View.VISIBLE, seekBar.visibility)
        assertEquals(60, seekBar.progress)
        tap("None")
        assertEquals(View.GONE, seekBar.visibility)
        // None leaves a single plain GPUImageFilter in the preview and hides the slider.
        assertEquals(listOf(GPUImageFilter::class.java), previewFilters())

        tap("Filter")
        tap("Sepia")
        val compare = view<View>(R.id.imageViewCompare)
        // Pressing compare shows the original image view, and releasing hides it again.
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        assertEquals(View.VISIBLE, view<View>(R.id.imageViewOriginal).visibility)
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
        assertEquals(View.GONE, view<View>(R.id.imageViewOriginal).visibility)
        (tool() as ImageFilterFragment).setFilterIdCallback { filterId = it }
        tap("ID")
        // The id passed to the callback for Sepia is f_sepia.
        assertEquals("f_sepia", filterId)
    }

    @Test
    fun aCancelledPressOnCompareShowsTheFilteredPreviewAgain() {
        val original = view<View>(R.id.imageViewOriginal)
        // The compare button and the original container must both restore the filtered preview on
        // ACTION_CANCEL, as they do on ACTION_UP.
        for (id in intArrayOf(R.id.imageViewCompare, R.id.originalImageContainer)) {
            view<View>(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
            assertEquals(View.VISIBLE, original.visibility)
            view<View>(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1f, 1f, 0))
            assertEquals(View.GONE, original.visibility)
        }
    }

    @Test
    fun aProFilterCanBeTriedButNotApplied() {
        // Scrolling to position 5 lays the PRO row out so it can be found by its text.
        view<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerViewFilters).scrollToPosition(5)
        ShadowLooper.idleMainLooper()
        tap("Vintage PRO")
        assertEquals(listOf(GPUImageColorMatrixFilter::class.java), previewFilters())
        // The PRO filter shows in the preview, but Apply is disabled.
        assertFalse(view<View>(R.id.toolbarApply).isEnabled)
    }
}
