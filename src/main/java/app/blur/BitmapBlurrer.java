/*
 * Blurs a shrunken copy of a source bitmap in place and hands the result to a listener. process
 * stores the source, builds the reduced buffer, canvas and scaling matrix, then pushes the
 * requested radius into a subject. The pipeline built in setupPipeline waits for the radius
 * requests to settle, repaints the source into the buffer, runs the native blur on it and calls
 * the listener on the main thread. process, draw and the blur step all lock on this, because they
 * share the source, canvas and buffer.
 */
package app.blur;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.elvalia.imagenativelib.ImageNative;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/*
    Blurs a downscaled copy of a source bitmap in the background; blur radius requests are
    debounced and the result is handed to the completion callback on the main thread.
*/
public final class BitmapBlurrer {

    /**
     * Carries requested blur radii into the pipeline built by setupPipeline; only the last radius
     * of a burst gets past the debounce.
     */
    public final PublishSubject<Integer> subject;
    /**
     * The most recent listener given to process; it is set without the lock and read on the main
     * thread after each blur.
     */
    public Function1<? super Bitmap, Unit> onComplete;
    public Bitmap sourceBitmap;
    public final CompositeDisposable disposables;
    public Matrix matrix;
    /**
     * Ratio of source size to buffer size, starting at 2.0; a change only takes effect when
     * process next builds a buffer.
     */
    public float scaleFactor;
    public final Paint paint;
    public Canvas canvas;
    public Bitmap blurredBitmap;

    public BitmapBlurrer() {
        PublishSubject<Integer> publishSubject = PublishSubject.create();
        this.subject = publishSubject;
        this.disposables = new CompositeDisposable();
        this.matrix = new Matrix();
        this.scaleFactor = 2.0f;
        Paint antiAliasPaint = new Paint();
        antiAliasPaint.setAntiAlias(true);
        this.paint = antiAliasPaint;
        setupPipeline();
    }

    public final float getScaleFactor() {
        return this.scaleFactor;
    }

    public final void process(Bitmap sourceBitmap2, int radiusX, boolean forceDraw, Function1<? super Bitmap, Unit> onComplete2) {
        if (sourceBitmap2 != null && !sourceBitmap2.isRecycled() && sourceBitmap2.getWidth() >= 1 && sourceBitmap2.getHeight() >= 1) {
            synchronized (this) {
                // A new source is taken only when none is held yet or forceDraw is set; otherwise
                // the earlier source and buffer stay, and only the radius and listener change.
                if (this.sourceBitmap == null || forceDraw) {
                    this.sourceBitmap = sourceBitmap2;
                    // Sizes truncate, but never below 1: a 1001 x 500 source at scale 2.0 gives a
                    // 500 x 250 buffer.
                    this.blurredBitmap = Bitmap.createBitmap(Math.max(1, (int) (((float) sourceBitmap2.getWidth()) / this.scaleFactor)), Math.max(1, (int) (((float) sourceBitmap2.getHeight()) / this.scaleFactor)), Bitmap.Config.ARGB_8888);
                    Bitmap bitmap = this.blurredBitmap;
                    Intrinsics.checkNotNull(bitmap);
                    this.canvas = new Canvas(bitmap);
                    // A scale of 1 / 2.0 = 0.5 maps a 1000-px-wide source onto the 500-px buffer
                    // when draw runs.
                    this.matrix.setScale(1 / this.scaleFactor, 1 / this.scaleFactor);
                }
            }
            this.onComplete = onComplete2;
            this.subject.onNext(Integer.valueOf(radiusX));
        }
    }

    /**
     * Paints the current source, shrunk by the matrix, onto the buffer; the lock keeps process
     * from swapping source, canvas or buffer during the draw.
     */
    public final void draw() {
        synchronized (this) {
            Bitmap source = this.sourceBitmap;
            if (source != null) {
                Canvas targetCanvas = this.canvas;
                if (targetCanvas != null) {
                    targetCanvas.drawBitmap(source, this.matrix, this.paint);
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    public final void setupPipeline() {
        // debounce waits for 100 ms with no new request, so radii 5, 6 and 7 sent 30 ms apart give
        // one pass with 7; it emits on RxJava's computation scheduler, so drawing and blurring run
        // off the main thread.
        this.disposables.add(this.subject.debounce((long) 100, TimeUnit.MILLISECONDS).doOnNext(new Consumer<Integer>() {
            @Override
            public void accept(Integer it) {
                // Repaints the downscaled source before every blur, so each pass starts from
                // freshly drawn source pixels.
                BitmapBlurrer.this.draw();
            }
        }).filter(new Predicate<Integer>() {
            @Override
            public boolean test(Integer it) {
                Bitmap blurredBitmap = BitmapBlurrer.this.blurredBitmap;
                // Drops the request when there is no buffer or it has been recycled, since the
                // native blur writes into it.
                return (blurredBitmap == null || blurredBitmap.isRecycled()) ? false : true;
            }
        }).map(new Function() {
            @Override
            public Object apply(Object it) {
                applyBlur((Integer) it);
                return Unit.INSTANCE;
            }

            public final void applyBlur(Integer it) {
                // Takes the same lock as process and draw, so the buffer can't be replaced while
                // the native code blurs it in place.
                synchronized (BitmapBlurrer.this) {
                    ImageNative imageNative = ImageNative.INSTANCE;
                    Bitmap bitmap = BitmapBlurrer.this.blurredBitmap;
                    Intrinsics.checkNotNull(bitmap);
                    imageNative.blur(bitmap, it.intValue());
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Unit>() {
            @Override
            public void accept(Unit it) {
                // Checks recycling again on the main thread, because the buffer can be recycled
                // between the blur and delivery.
                Bitmap blurredBitmap = BitmapBlurrer.this.blurredBitmap;
                if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
                    Function1 listener = BitmapBlurrer.this.onComplete;
                    if (listener != null) {
                        listener.invoke(BitmapBlurrer.this.blurredBitmap);
                    }
                }
            }
        }));
    }
}
