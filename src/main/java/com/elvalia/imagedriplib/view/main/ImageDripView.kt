/*
 * Composes the photo, an optional background, an optional tinted drip image and the segmented
 * person into one bitmap, and shows it fitted and centred. Each content setter stores its input
 * and calls compose, which rebuilds the whole bitmap and invalidates, so inputs may arrive in any
 * order. createResultBitmap uses imageRect to map stickers from view coordinates to image
 * coordinates. Touches are reported through touchingObservable.
 */
package com.elvalia.imagedriplib.view.main

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.billing.purchase.Resource
import com.elvalia.imagedriplib.DripSegmentationType
import com.elvalia.imagedriplib.DripViewTouchingState
import com.elvalia.imagedriplib.view.background.BackgroundLoadResult
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import segmentation.SegmentationResult

/**
 * Shows the photo composed with the chosen background (image or colour), the drip overlay (in the
 * picked colour) and, on top, the person cut out by the segmentation mask.
 */
class ImageDripView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle) {

    private var sourceBitmap: Bitmap? = null
    private var segmentation: SegmentationResult? = null
    private var dripBitmap: Bitmap? = null
    private var background: BackgroundLoadResult? = null
    private var selectedColor: Int? = null
    private var segmentationType = DripSegmentationType.OVERLAY
    private var composed: Bitmap? = null
    /**
     * A PublishSubject delivers only the states emitted after a subscriber attaches, so a late
     * subscriber cannot tell whether a finger is already down.
     */
    private val touching = PublishSubject.create<DripViewTouchingState>()

    val touchingObservable: Observable<DripViewTouchingState> = touching

    fun setImageBitmap(bitmap: Bitmap?) {
        sourceBitmap = bitmap
        compose()
    }

    fun setSegmentationResult(result: SegmentationResult?) {
        segmentation = result
        compose()
    }

    fun setSelectedColor(color: Int) {
        selectedColor = color
        compose()
    }

    fun setDripLoadResult(bitmap: Bitmap?) {
        dripBitmap = bitmap
        compose()
    }

    fun setBackgroundLoadResult(result: BackgroundLoadResult?) {
        background = result
        compose()
    }

    fun setCurrentSegmentationType(type: DripSegmentationType) {
        segmentationType = type
    }

    fun getComposedBitmap() = composed

    /** The composed photo with the stickers drawn where they sit on the screen. */
    fun createResultBitmap(stickers: List<View>): Observable<Resource<Bitmap>> =
        Observable.just(Resource.loading<Bitmap>(null)).concatWith(Observable.fromCallable {
            // This runs inside fromCallable, so when nothing is composed the exception ends the
            // stream with onError after the loading item, not with an error Resource.
            val bitmap = composed ?: throw IllegalStateException("There is no image to save")
            val result = bitmap.copy(Bitmap.Config.ARGB_8888, true)
            val canvas = Canvas(result)
            val rect = imageRect(bitmap)
            // This maps view coordinates to image pixels. For a 2000x2000 image in a 1000x500
            // view, imageRect is 500x500 at left 250, so the scale is 4 and a sticker at left 300
            // starts at (300 - 250) * 4 = 200 in the image.
            canvas.scale(bitmap.width / rect.width(), bitmap.height / rect.height())
            canvas.translate(-rect.left, -rect.top)
            stickers.forEach {
                canvas.save()
                canvas.translate(it.left.toFloat(), it.top.toFloat())
                it.draw(canvas)
                canvas.restore()
            }
            Resource.success(result)
        })

    private fun compose() {
        // Nothing is drawn until a photo exists; the stored inputs are used by the next call.
        val source = sourceBitmap ?: return
        val result = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val bounds = RectF(0f, 0f, source.width.toFloat(), source.height.toFloat())
        val backgroundBitmap = background?.bitmap
        val backgroundColor = background?.color
        // A background image wins over a background colour, and with neither the photo itself is
        // the bottom layer. The background bitmap is stretched to the photo's size.
        when {
            backgroundBitmap != null -> canvas.drawBitmap(backgroundBitmap, null, bounds, null)
            backgroundColor != null -> canvas.drawColor(backgroundColor)
            else -> canvas.drawBitmap(source, 0f, 0f, null)
        }
        dripBitmap?.let { drip ->
            val paint = Paint(Paint.FILTER_BITMAP_FLAG)
            // SRC_IN keeps the drip's alpha and replaces its colour with the picked one; without a
            // picked colour the drip keeps its own colours.
            selectedColor?.let { paint.colorFilter = PorterDuffColorFilter(it, PorterDuff.Mode.SRC_IN) }
            canvas.drawBitmap(drip, null, bounds, paint)
        }
        // A segmentation made for a different photo is skipped, so a stale result does not cut out
        // the wrong shape.
        segmentation?.takeIf { it.source == source }?.let {
            val person = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
            val personCanvas = Canvas(person)
            personCanvas.drawBitmap(it.mask, 0f, 0f, null)
            // Drawing the photo with SRC_IN over the mask keeps the photo's pixels only where the
            // mask is opaque. This gives the person on a transparent background, drawn last so it
            // sits above the drip.
            personCanvas.drawBitmap(source, 0f, 0f, Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN) })
            canvas.drawBitmap(person, 0f, 0f, null)
        }
        composed = result
        invalidate()
    }

    /** Where the image sits in this view (centred, fitted). */
    private fun imageRect(bitmap: Bitmap): RectF {
        // Before layout the view has no size, so the image's own bounds are returned; in
        // createResultBitmap this gives a scale of 1 and no offset.
        if (width == 0 || height == 0) return RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        val matrix = Matrix()
        matrix.setRectToRect(
            RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat()),
            RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER
        )
        return RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat()).also { matrix.mapRect(it) }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        composed?.let { canvas.drawBitmap(it, null, imageRect(it), Paint(Paint.FILTER_BITMAP_FLAG)) }
    }

    /**
     * Returning true keeps this view the target of the gesture, so the matching UP or CANCEL
     * arrives; moves are ignored.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> touching.onNext(DripViewTouchingState.TOUCH)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> touching.onNext(DripViewTouchingState.IDLE)
        }
        return true
    }
}
