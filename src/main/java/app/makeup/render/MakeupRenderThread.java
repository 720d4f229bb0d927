/*
 * Renders makeup for one photo on a dedicated Looper thread. run() prepares the Looper, creates a
 * RenderMaquiagemHandler and an EglCore, and then sets ready under lock so that waitUntilReady can
 * return before callers use the handler. setLandmarkData stores the landmark data, keeps a
 * deep-copied saved state, and turns the points into normalised centres and radii for the
 * MakeupFilter shader. GPU effects draw both textures through the filter, and readFrame copies the
 * result back with glReadPixels so it can be painted onto photoBitmap. Canvas effects draw into
 * photoBitmap through photoCanvas, lash, liner and brow patterns go to the MaquiagemView as
 * bitmaps and matrices, and status goes back to the model's handler as messages 100, 101, 103,
 * 105, 106 and 107.
 */
package app.makeup.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.renderscript.RenderScript;
import android.util.Log;
import android.view.SurfaceHolder;

import com.elvalia.facearlib.filter.Rotation;
import com.elvalia.maquiagem.MaqHelper;
import com.elvalia.maquiagem.MaquiagemJNI;
import com.elvalia.maquiagem.layout.MaquiagemView;
import com.elvalia.maquiagem.model.Face;
import com.elvalia.maquiagem.model.Landmark;
import com.elvalia.maquiagem.model.MaquiagemItem;
import com.elvalia.maquiagem.model.MaquiagemModel;

import app.diagnostics.crash.CrashReporter;
import app.raltanix.FaceTextureRenderer;
import app.raltanix.GlUtil;
import camera.CameraPreview;
import app.makeup.camera.filter.MakeupFilter;
import app.makeup.camera.opengl.egl.EglCore;
import app.makeup.camera.opengl.egl.EglSurface;
import app.makeup.camera.util.MatrixUtils;
import app.makeup.effects.BitmapPathUtils;
import app.makeup.effects.Drawables;
import app.makeup.effects.FaceOutlinePath;
import app.makeup.effects.LineMorpher;
import app.makeup.effects.HistogramFaceLandmarks;
import glkit.core.base.image.render.filter.geometry.Geometry;
import face.warp.LandmarkWarp;
import glkit.core.base.image.render.filter.geometry.TextureCoordinates;

import org.apache.commons.math3.analysis.interpolation.SplineInterpolator;
import org.apache.commons.math3.analysis.polynomials.PolynomialSplineFunction;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * GL work here depends on the EGL context that createWindowSurface makes current on the calling
 * thread, so every method that issues GL calls must run on that same thread, and
 * createWindowSurface must come before initSurfaceSize and any readFrame.
 */
public class MakeupRenderThread extends Thread {
    public static final String TAG = MakeupRenderThread.class.getSimpleName();
    /**
     * Passed as the horizontal flag of landmarkRatio. With its initial value true, the first
     * coordinate of each pair in updateEyeParams is an x ratio. The field is public and static, so
     * changing it affects every instance.
     */
    public static boolean isFirstPass = true;
    /**
     * Passed as the horizontal flag for the second coordinate in updateEyeParams. With its initial
     * value false, landmarkRatio returns a y ratio there.
     */
    public static boolean isSecondPass = false;
    /**
     * Created in run() and released there after the Looper quits. createWindowSurface builds the
     * window surface on it, and releaseGl and releaseSurface detach the context again.
     */
    public EglCore eglHelper;
    /**
     * Set by initSurfaceSize. readFrame and clearFrame use these for the viewport and for the
     * glReadPixels size, so they must match the surface before the first read.
     */
    public int viewWidth;
    public int viewHeight;
    /**
     * While true, uploadBitmap and uploadPhoto skip their texture uploads.
     */
    public boolean released;
    /**
     * Created on the first pixel read at the view size and reused after that. readFrame returns
     * this same object each time, so a later read overwrites what an earlier caller received.
     */
    public Bitmap frameBitmap;
    /**
     * The untouched input. Its size sets the size of both GL textures in createTextures, and it is
     * the divisor that turns landmark pixels into the 0..1 coordinates sent to the filter.
     */
    public Bitmap sourceBitmap;
    /**
     * The working image. photoCanvas draws into it, so every canvas effect and every frame read
     * back from GL builds up here, and uploadPhoto sends it to texture 0.
     */
    public Bitmap photoBitmap;
    public EglSurface renderSurface;
    /**
     * Per-face visibility flags from setLandmarkData. applyVisibility reads them by face index.
     */
    public boolean[] faceVisible;
    /**
     * Monitor for the ready handshake between run() and waitUntilReady.
     */
    public final Object lock = new Object();
    public boolean ready = false;
    /**
     * Volatile, so another thread calling getRenderHandler sees the handler that run() creates. It
     * is null before run() starts and again after the Looper quits.
     */
    public volatile RenderMaquiagemHandler renderHandler;
    /**
     * Full-screen quad vertices and texture coordinates. initSurfaceSize fills them, and
     * clearFrame passes them to every filter draw.
     */
    public FloatBuffer vertexBuffer;
    public FloatBuffer textureBuffer;
    /**
     * Set just before readFrame when a pixel read is wanted. readFrame clears it after copying, so
     * a call without it only renders and swaps.
     */
    public boolean readRequested = false;
    /**
     * Passed to MaquiagemJNI.getSkinStats while entries 0 and 1 are both 0, and passed to the filter as the
     * foundation rect.
     */
    public int[] maskRect = new int[4];
    /**
     * Shader filter that holds every face parameter. The update methods push landmark-derived
     * values into it, the draw methods set its blend controls, and clearFrame draws through it.
     */
    public MakeupFilter filterRenderer = new MakeupFilter();
    /**
     * Seamless-clone brow patches built by drawEyebrows. They are reused on each call until
     * clearBrowCache sets them to null or they are recycled.
     */
    public Bitmap rightBrowCache;
    public Bitmap leftBrowCache;
    /**
     * True only inside computeWarp. While set, updateWarpPoints also warps the 18 eye points into
     * landmarkPoints.
     */
    public boolean landmarkMode = false;
    /**
     * Mutable copy of sourceBitmap that sourceCanvas draws into. drawPhotoBitmap copies
     * photoBitmap into it and drawSourceBitmap copies it back, so it acts as a checkpoint of the
     * working image.
     */
    public Bitmap sourceCopy;
    /**
     * Full-photo mask that drawFoundation builds and uploads to texture 1. It is created once and
     * cleared to transparent on each use.
     */
    public Bitmap foundationBitmap;
    /**
     * Canvas over sourceCopy. The constructor creates it only when sourceBitmap is present and not
     * recycled.
     */
    public Canvas sourceCanvas;
    /**
     * Canvas over photoBitmap. Every canvas effect and every read-back frame is drawn through it.
     */
    public Canvas photoCanvas;
    public Context context;
    /**
     * Index 0 holds the photo texture and index 1 the mask texture. Both stay -1 until
     * createTextures generates real names.
     */
    public int[] textureIds = new int[] { -1, -1 };
    /**
     * Scratch field for the most recently decoded pattern. The right-eye blocks of drawEyelashes
     * and drawEyeline mirror the bitmap that their left-eye block decoded into this field.
     */
    public Bitmap patternBitmap;
    /**
     * Lens texture decoded once as a mutable bitmap. drawLensEffect reuses it until it is
     * recycled.
     */
    public Bitmap lensBitmap;
    /**
     * Per-face landmark arrays for up to 3 faces, each holding x, y pairs in source pixels;
     * setLandmarkData replaces them with arrays of at least 234 floats. A null slot means no face.
     */
    public float[][] landmarks;
    public float[][] eyeLandmarks;
    /**
     * Per-face detections in the same 3-slot layout. Index 5 of each detection is the score that
     * setLandmarkData uses to pick a face, and slot 0 must be non-null before any parameters are
     * computed.
     */
    public float[][] detections;
    public float[] angles;
    /**
     * Per-face boxes. updateWarpPoints reads entries 0 and 1 as the left warp centre and entries 2
     * and 3 as the right warp centre, all in source pixels.
     */
    public float[][] boundingBoxes;
    public float[][] extraPoints;
    /**
     * Deep copies taken in setLandmarkData. getLandmarkSnapshot rebuilds the live arrays from
     * these, which discards edits from updateLandmark and any warps.
     */
    public float[][] savedLandmarks;
    public float[][] savedEyeLandmarks;
    public float[][] savedDetections;
    public float[] savedAngles;
    public float[][] savedBoundingBoxes;
    public float[][] savedExtraPoints;
    /**
     * Output buffer of computeWarp: 18 warped eye points in pixels. The 9 left-eye points fill the
     * first 18 floats and the 9 right-eye points the last 18.
     */
    public float[] landmarkPoints = new float[36];
    /**
     * Placement matrices for the overlay bitmaps given to MaquiagemView. Each is rebuilt only
     * while the item's recompute flag is set, and otherwise handed over again unchanged.
     */
    public Matrix leftEyebrowMatrix = new Matrix();
    public Matrix rightEyebrowMatrix = new Matrix();
    public Matrix leftEyelashMatrix = new Matrix();
    public Matrix rightEyelashMatrix = new Matrix();
    public Matrix leftEyelineMatrix = new Matrix();
    public Matrix rightEyelineMatrix = new Matrix();
    /**
     * Shared scratch value for pattern fitting. refDistance is a length measured on the face,
     * templateDistance the matching length in the pattern, and scaleFactor their ratio, taken one
     * way or the other depending on the step.
     */
    public float scaleFactor;
    public Bitmap leftEyelashBitmap = null;
    public Bitmap rightEyelashBitmap = null;
    public Bitmap leftEyebrowBitmap = null;
    public Bitmap rightEyebrowBitmap = null;
    public Bitmap leftEyelineBitmap = null;
    public Bitmap rightEyelineBitmap = null;
    public double refDistance;
    public double templateDistance = 0.0D;


    /**
     * sourceBitmap is copied to a mutable bitmap so that sourceCanvas can draw on it, but
     * photoBitmap gets its canvas directly, so it must already be mutable; an immutable bitmap
     * makes the Canvas constructor throw.
     */
    public MakeupRenderThread(Context context, Bitmap sourceBitmap, Bitmap photoBitmap) {
        this.sourceBitmap = sourceBitmap;
        this.photoBitmap = photoBitmap;
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            this.sourceCopy = this.sourceBitmap.copy(this.sourceBitmap.getConfig(), true);
            this.sourceCanvas = new Canvas(this.sourceCopy);
        }
        if (this.photoBitmap != null && !this.photoBitmap.isRecycled()) {
            this.photoCanvas = new Canvas(this.photoBitmap);
        }
        this.context = context;
        // Every landmark structure starts with 3 empty slots, so null checks on a face index work
        // before the first setLandmarkData.
        this.landmarks = new float[3][];
        this.eyeLandmarks = new float[3][];
        this.detections = new float[3][];
        this.angles = new float[3];
        this.boundingBoxes = new float[3][];
        this.extraPoints = new float[3][];
        this.savedLandmarks = new float[3][];
        this.savedEyeLandmarks = new float[3][];
        this.savedDetections = new float[3][];
        this.savedAngles = new float[3];
        this.savedBoundingBoxes = new float[3][];
        this.savedExtraPoints = new float[3][];
    }

    /**
     * Returns the midpoint of two landmarks along one axis as a fraction of the source size, or
     * -100 when the face slot is empty. For example, with horizontal true, x values 200 and 300 on
     * a 1000-pixel-wide source give a mean of 250 and a ratio of 0.25.
     */
    public final float landmarkRatio(int faceIndex, int first, int second, boolean horizontal) {
        if (this.landmarks[faceIndex] == null) {
            return -100.0F;
        }
        float mean;
        int size;
        if (horizontal) {
            mean = (this.landmarks[faceIndex][first * 2] + this.landmarks[faceIndex][second * 2]) / 2.0F;
            size = this.sourceBitmap.getWidth();
        } else {
            mean = (this.landmarks[faceIndex][first * 2 + 1] + this.landmarks[faceIndex][second * 2 + 1]) / 2.0F;
            size = this.sourceBitmap.getHeight();
        }
        return mean / (float) size;
    }

    /**
     * Returns null before run() has created the handler. Calling waitUntilReady first avoids that.
     */
    public RenderMaquiagemHandler getRenderHandler() {
        return this.renderHandler;
    }

    /**
     * Lens-style warp of normalised points. A point closer than radius to center moves toward it
     * by (1 - dist / radius) * strength of the gap, and a negative strength pushes it away. y is
     * multiplied by aspect (height / width from the callers) before measuring, so distance is
     * measured in image widths. All points are returned in pixels. For example, dist 0.05,
     * radius 0.1 and strength 0.4 give weight 0.2, so the point covers 20% of the way to the
     * centre.
     */
    public final List<PointF> warpPoints(List<PointF> points, float[] center, float radius, float strength, float aspect) {
        // The output list has one pixel-space point for each input point, in the same order.
        List<PointF> warped = new ArrayList<>();

        for (PointF point : points) {
            float[] position = new float[]{point.x, point.y};
            // Only y is scaled. With aspect equal to height / width, both axes are then measured
            // in units of the image width, so the radius test is a circle in pixels and not an
            // ellipse stretched with the frame.
            float[] scaledPosition = new float[]{position[0], position[1] * aspect};
            float[] scaledCenter = new float[]{center[0], center[1] * aspect};
            double dist = Math.sqrt(Math.pow(scaledPosition[0] - scaledCenter[0], 2.0D) + Math.pow(scaledPosition[1] - scaledCenter[1], 2.0D));
            // Points on or beyond the radius keep their position but are still converted to pixels
            // below.
            if (dist < (double) radius) {
                // Pull the point toward the centre, stronger the closer it is
                float[] toCenter = new float[]{center[0] - position[0], center[1] - position[1]};
                // The move uses the unscaled coordinates, so it follows the normalised direction
                // to the centre. A strength of 0 gives weight 0 and leaves every position where it
                // was.
                float weight = (float) (1.0D - dist / (double) radius) * strength;
                position[0] = position[0] + toCenter[0] * weight;
                position[1] = position[1] + weight * toCenter[1];
            }

            // Normalised positions go back to source pixels here. For example, (0.25, 0.5) on a
            // 1000 x 800 source becomes (250, 400).
            warped.add(new PointF(position[0] * (float) this.sourceBitmap.getWidth(), position[1] * (float) this.sourceBitmap.getHeight()));
        }

        return warped;
    }

    /**
     * Distance between two landmarks after each axis is divided by its own image size, so it lives
     * in a stretched 0..1 space; an empty slot gives -100. For example, a gap of 40 px on an
     * 800-wide source and 30 px on a 600-high source gives sqrt(0.05² + 0.05²) ≈ 0.0707.
     */
    public final float landmarkDistance(float[][] points, int faceIndex, int first, int second) {
        if (points[faceIndex] == null) {
            return -100.0F;
        }
        float dx = (points[faceIndex][first * 2] - points[faceIndex][second * 2]) / (float) this.sourceBitmap.getWidth();
        float dy = (points[faceIndex][first * 2 + 1] - points[faceIndex][second * 2 + 1]) / (float) this.sourceBitmap.getHeight();
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Posts message 103 to the model's handler with no data.
     */
    public void notifyLoaded(MaquiagemModel maq) {
        Message.obtain(maq.getHandler(), 103).sendToTarget();
    }

    /**
     * faceVisible must already have been set by setLandmarkData, and the model's face index must
     * lie inside it.
     */
    public void applyVisibility(MaquiagemModel maq) {
        if (maq != null && maq.getFace() != null) {
            maq.getFace().setVisible(this.faceVisible[maq.getFaceIndex()]);
        }
    }

    /**
     * Takes new detection results: up to 3 faces, each with the tracker's x and y pairs for 106
     * points, extended here to 117. Deep copies are kept as the saved state that
     * getLandmarkSnapshot restores. Filter parameters are set for the best-scoring face, and
     * message 100 is posted with the packed landmarks. Without a detection in slot 0, message 106
     * is posted instead.
     */
    public void setLandmarkData(MaquiagemModel maq, float[][] landmarks, float[][] eyeLandmarks, float[][] detections, float[] angles, float[][] boundingBoxes, float[][] extraPoints, boolean[] faceVisible) {
        // The tracker gives 106 points (212 floats); the forehead points 106..116 are added here.
        for (int i = 0; landmarks != null && i < landmarks.length; i++) {
            // Each face is replaced by the array that LandmarkWarp.warpLowerFace returns. Those
            // replaced arrays are the ones stored and copied below.
            if (landmarks[i] != null) {
                landmarks[i] = LandmarkWarp.warpLowerFace(landmarks[i]);
            }
        }
        // The arrays are stored by reference, so the caller's arrays become the live state that
        // the later update calls read and that updateLandmark writes into.
        this.landmarks = landmarks;
        this.eyeLandmarks = eyeLandmarks;
        this.detections = detections;
        this.angles = angles;
        this.boundingBoxes = boundingBoxes;
        this.extraPoints = extraPoints;
        this.faceVisible = faceVisible;
        // The saved state is deep-copied so that later edits to the live arrays, through
        // updateLandmark or warps, cannot reach it.
        this.savedLandmarks = this.copyLandmarks(landmarks);
        this.savedEyeLandmarks = this.copyLandmarks(this.eyeLandmarks);
        this.savedDetections = this.copyLandmarks(this.detections);
        // angles must be non-null. Only its first 3 values are kept, padded with zeros if it is
        // shorter.
        this.savedAngles = Arrays.copyOf(this.angles, 3);
        this.savedExtraPoints = this.copyLandmarks(this.extraPoints);
        this.savedBoundingBoxes = this.copyLandmarks(this.boundingBoxes);
        // Slot 0 must hold a detection for anything to be computed. Otherwise the else branch
        // posts 106, and the filter keeps its previous parameters although the stored arrays above
        // are already new.
        if (this.detections[0] != null && this.landmarks != null) {
            // The score sits at index 5 of a detection. The strict greater-than keeps the lowest
            // index on a tie; for example, scores 0.7, 0.9 and an empty third slot select face 1.
            float bestScore = this.detections[0][5];
            int selectedFace = 0;

            // Assumes detections has at least 3 slots.
            for (int i = 0; i < 3; ++i) {
                if (this.detections[i] != null && this.detections[i][5] > bestScore) {
                    bestScore = this.detections[i][5];
                    selectedFace = i;
                }
            }

            // Counts the non-null landmark slots to size the packed array.
            int faceCount = 0;
            for (float[] faceLandmarks : this.landmarks) {
                if (faceLandmarks != null) {
                    ++faceCount;
                }
            }

            // 234 values (x, y pairs) per face
            float[] packedLandmarks = new float[faceCount * 234];
            // Face i goes to offset i * 234, so face 1 fills floats 234..467. Each landmark array
            // must hold at least 234 floats.
            for (int i = 0; i < faceCount; ++i) {
                if (this.landmarks[i] != null) {
                    System.arraycopy(this.landmarks[i], 0, packedLandmarks, i * 234, 234);
                }
            }

            if (this.boundingBoxes != null) {
                float[] packedBoxes = new float[faceCount * 4];
                for (int i = 0; i < faceCount; ++i) {
                    if (this.boundingBoxes[i] != null) {
                        System.arraycopy(this.boundingBoxes[i], 0, packedBoxes, i * 4, 4);
                    }
                }
            }

            // All five filter parameter groups are set for the chosen face before the message goes
            // out. The warp strength is 0, so the eye points are not moved.
            this.updateWarpPoints(selectedFace, 0.0F);
            this.updateCheekParams(selectedFace);
            this.updateEyeParams(selectedFace);
            this.updateEyeLandmarks(selectedFace);
            this.updateNoseLandmarks(selectedFace);
            if (this.landmarks != null) {
                // The packed landmarks, the face count and the chosen face index go to the handler
                // in a new MaquiagemModel, stored under the key maquiagemTask with message 100.
                Message message = Message.obtain(maq.getHandler(), 100);
                MaquiagemModel result = new MaquiagemModel();
                result.setLandmarks(packedLandmarks);
                result.setFaceCount(faceCount);
                result.setFaceIndex(selectedFace);
                Bundle bundle = new Bundle();
                bundle.putParcelable("maquiagemTask", result);
                message.setData(bundle);
                message.sendToTarget();
            }
        } else {
            // No detection in slot 0, so only message 106 is sent.
            Message.obtain(maq.getHandler(), 106).sendToTarget();
        }

    }

    /**
     * Rebuilds the live arrays from the saved deep copies and recomputes every filter parameter
     * for faceIndex. Returns that face's restored landmark array in pixels, or null if the slot is
     * empty.
     */
    public final float[] getLandmarkSnapshot(int faceIndex) {
        this.resetLandmarkArrays();
        this.landmarks = this.copyLandmarks(this.savedLandmarks);
        this.eyeLandmarks = this.copyLandmarks(this.savedEyeLandmarks);
        this.detections = this.copyLandmarks(this.savedDetections);
        this.angles = Arrays.copyOf(this.savedAngles, 3);
        this.extraPoints = this.copyLandmarks(this.savedExtraPoints);
        this.boundingBoxes = this.copyLandmarks(this.savedBoundingBoxes);
        if (this.detections[0] != null) {
            // Mode 1 is set on the filter before the parameters. setLandmarkData and computeWarp
            // set the same parameters but leave the mode as it was.
            this.filterRenderer.setMode(1);
            this.updateWarpPoints(faceIndex, 0.0F);
            this.updateCheekParams(faceIndex);
            this.updateEyeParams(faceIndex);
            this.updateEyeLandmarks(faceIndex);
            this.updateNoseLandmarks(faceIndex);
        }

        return this.landmarks[faceIndex];
    }

    /**
     * Releases the window surface and detaches the context. run() calls this after the Looper
     * exits and before the EglCore itself is released. Failures are only printed.
     */
    public final void releaseGl() {
        try {
            if (this.renderSurface != null) {
                this.renderSurface.release();
                this.renderSurface = null;
            }

            // Throws, and is caught below, if the EglCore was never created.
            this.eglHelper.makeNothingCurrent();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Renders one frame through the filter, copies it into frameBitmap only when readRequested is
     * set, then swaps buffers. Returns frameBitmap, which is null before the first read and
     * otherwise holds the last frame read, even when this call did not read.
     */
    public final Bitmap readFrame() {
        try {
            // Drawing happens before the read, so glReadPixels sees the filter output of this
            // call.
            this.clearFrame();
            if (this.readRequested) {
                // 4 bytes per RGBA pixel, so a 1080 x 1920 view needs 8,294,400 bytes. A new
                // direct buffer is allocated on every read.
                ByteBuffer buffer = ByteBuffer.allocateDirect(this.viewWidth * this.viewHeight * 4);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                ((Buffer) buffer).rewind();
                // 6408 and 5121 are GL_RGBA and GL_UNSIGNED_BYTE, the format and type pair that
                // glReadPixels always supports in OpenGL ES 2.0.
                GLES20.glReadPixels(0, 0, this.viewWidth, this.viewHeight, 6408, 5121, buffer);
                // Created once at the current view size and reused afterwards.
                if (this.frameBitmap == null) {
                    this.frameBitmap = Bitmap.createBitmap(this.viewWidth, this.viewHeight, Bitmap.Config.ARGB_8888);
                }

                ((Buffer) buffer).rewind();
                // ARGB_8888 stores its bytes in R, G, B, A order in memory, which matches the
                // bytes just read, so no channel swap is needed. The buffer is rewound first
                // because copyPixelsFromBuffer starts at the buffer's position.
                this.frameBitmap.copyPixelsFromBuffer(buffer);
                new Bundle().putParcelable("data", this.frameBitmap);
                // Cleared so the next readFrame only renders unless a caller asks again.
                this.readRequested = false;
            }

            // A failed swap stops the Looper through quitRenderLoop, which ends run() and releases
            // GL.
            if (!this.renderSurface.swapBuffers()) {
                Log.e(TAG, "swapBuffers failed, killing renderer thread");
                this.quitRenderLoop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this.frameBitmap;
    }

    /**
     * Resets both working images to the original source, overwriting any effects on photoBitmap
     * and the checkpoint in sourceCopy. Both canvases must exist, and the constructor creates them
     * only for bitmaps that are present and not recycled.
     */
    public void drawSourceLayers() {
        if (this.sourceBitmap != null && !this.sourceBitmap.isRecycled()) {
            this.photoCanvas.drawBitmap(this.sourceBitmap, 0.0F, 0.0F, null);
            this.sourceCanvas.drawBitmap(this.sourceBitmap, 0.0F, 0.0F, null);
        }

    }

    /**
     * Makes drawEyebrows rebuild both seamless-clone patches on its next call.
     */
    public void clearBrowCache() {
        this.rightBrowCache = null;
        this.leftBrowCache = null;
    }

    /**
     * Restores the saved landmarks for the model's face and pushes them into the Face with
     * sourceBitmap. This returns the Face geometry to the detected shape, then reapplies the
     * face's visibility.
     */
    public void applyFaceWarp(MaquiagemModel maq) {
        if (maq != null && maq.getFace() != null) {
            float[] snapshot = this.getLandmarkSnapshot(maq.getFaceIndex());
            if (snapshot != null) {
                maq.getFace().updateLandmarks(this.sourceBitmap, snapshot);
                this.applyVisibility(maq);
            }
        }

    }

    /**
     * Drops the brow caches and posts message 105 when the model has a handler.
     */
    public void clearAndNotify(MaquiagemModel maq) {
        this.clearBrowCache();
        if (maq != null && maq.getHandler() != null) {
            Message.obtain(maq.getHandler(), 105).sendToTarget();
        }

    }

    /**
     * New 3-slot arrays with every slot null.
     */
    public final void resetLandmarkArrays() {
        this.landmarks = new float[3][];
        this.eyeLandmarks = new float[3][];
        this.detections = new float[3][];
        this.angles = new float[3];
        this.boundingBoxes = new float[3][];
        this.extraPoints = new float[3][];
    }

    /**
     * Copies the item's visibility onto the face. Without a Face nothing happens.
     */
    public void applyIntensity(MaquiagemModel maq) {
        if (maq.getFace() == null) {
            return;
        }

        maq.getFace().setVisible(maq.getItem().isVisible());
    }

    /**
     * Zeroes every entry of the static texture id array shared with FaceTextureRenderer, then
     * quits the calling thread's Looper. Must run on this render thread: with no Looper,
     * requireNonNull throws, and on another Looper thread that Looper would quit instead.
     */
    public void quitRenderLoop() {
        int[] rendererTextures = FaceTextureRenderer.textureIds;
        for (int i = 0; i < rendererTextures.length; i++) {
            rendererTextures[i] = 0;
        }
        Looper looper = Looper.myLooper();
        Objects.requireNonNull(looper);
        looper.quit();
    }

    /**
     * Runs MaquiagemJNI.inpaintRegion on the square around the item's circle (centre x, centre y, radius) and
     * draws the result back in place. Skipped unless the whole square fits in the photo. For
     * example, centre (300, 400) with radius 50 works on a 100 x 100 square starting at (250,
     * 350).
     */
    public void applyLandmarkScale(MaquiagemModel maq) {
        int centreX = maq.getItem().getCircle()[0];
        int centreY = maq.getItem().getCircle()[1];
        int radius = maq.getItem().getCircle()[2];
        // Both axis checks must pass. A circle touching an edge is still accepted; for example,
        // centre x 50 with radius 50 starts at 0.
        if (centreX - radius >= 0 && centreX + radius <= photoBitmap.getWidth()) {
            if (centreY - radius >= 0 && centreY + radius <= photoBitmap.getHeight()) {
                // The crop is copied to a mutable ARGB_8888 bitmap so that inpaintRegion has
                // pixels it can change. The result is then drawn back over the same square of
                // photoBitmap.
                Bitmap radiusBitmap = Bitmap.createBitmap(photoBitmap, centreX - radius, centreY - radius, radius * 2, radius * 2).copy(Bitmap.Config.ARGB_8888, true);
                MaquiagemJNI.inpaintRegion(radiusBitmap, radius, 3);
                photoCanvas.drawBitmap(radiusBitmap, centreX - radius, centreY - radius, null);
            }
        }
    }

    /**
     * Stores the view size, initialises the filter once, builds the quad buffers and sets the
     * viewport. Any exception is printed and reported, and message 107 is posted when the model's
     * handler gives the message a target.
     */
    public void initSurfaceSize(int width, int height, MaquiagemModel maq) {
        try {
            this.viewWidth = width;
            this.viewHeight = height;
            // prepare and init run only the first time. Later size changes only call
            // onOutputSizeChanged.
            if (!this.filterRenderer.isInitialized()) {
                this.filterRenderer.prepare(this.viewWidth, this.viewHeight);
                this.filterRenderer.init();
            }

            this.filterRenderer.onOutputSizeChanged(width, height);
            // Four bytes per float. The buffers are direct and in native byte order, as GL needs
            // for client-side vertex arrays.
            float[] vertexData = Geometry.CUBE;
            this.vertexBuffer = ByteBuffer.allocateDirect(vertexData.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            this.vertexBuffer.put(vertexData).position(0);
            this.textureBuffer = ByteBuffer.allocateDirect(TextureCoordinates.TEXTURE_NO_ROTATION.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            // The buffer is sized from TEXTURE_NO_ROTATION but filled from getRotation with no
            // rotation or flips, so both arrays must have the same length.
            float[] textureData = MatrixUtils.getRotation(Rotation.NORMAL, false, false);
            this.textureBuffer.clear();
            this.textureBuffer.put(textureData).position(0);
            GLES20.glViewport(0, 0, this.viewWidth, this.viewHeight);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.report(new Throwable(e));
            Message msg = Message.obtain(maq.getHandler(), 107);
            // Message.obtain with a null handler gives a message with no target, and sendToTarget
            // would then throw, so the target is checked first.
            if (msg != null && msg.getTarget() != null) {
                msg.sendToTarget();
            }
        }

    }

    /**
     * Wraps the holder's surface in an EGL window surface, makes it current on the calling thread,
     * and creates both textures from sourceBitmap. Errors, including the texture failure thrown
     * here, are printed and not rethrown, so a caller sees no failure.
     */
    public void createWindowSurface(SurfaceHolder holder) {
        try {
            this.renderSurface = new EglSurface(this.eglHelper, holder.getSurface(), false);
            this.renderSurface.makeCurrent();
            if (!this.createTextures(this.sourceBitmap))
                throw new RuntimeException("Error creating source texture");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Deletes both textures, releases the surface and detaches the context. The EglCore stays
     * alive, so a later createWindowSurface can build a new surface on it.
     */
    public void releaseSurface(SurfaceHolder holder) {
        GLES20.glDeleteTextures(this.textureIds.length, this.textureIds, 0);
        if (this.renderSurface != null) {
            this.renderSurface.release();
            this.renderSurface = null;
        }

        this.eglHelper.makeNothingCurrent();
    }

    /**
     * Sends two points and a radius to the filter: landmark 16 (floats 32, 33) and landmark 93
     * (floats 186, 187) in 0..1 coordinates, with a radius of 0.7 times their aspect-corrected
     * distance.
     */
    public final void updateEyeLandmarks(int faceIndex) {
        float[] startPoint = new float[2];
        float[] endPoint = new float[2];
        float[] radius = new float[1];
        if (this.landmarks[faceIndex] != null) {
            startPoint[0] = this.landmarks[faceIndex][32] / (float) this.sourceBitmap.getWidth();
            startPoint[1] = this.landmarks[faceIndex][33] / (float) this.sourceBitmap.getHeight();
            endPoint[0] = this.landmarks[faceIndex][186] / (float) this.sourceBitmap.getWidth();
            endPoint[1] = this.landmarks[faceIndex][187] / (float) this.sourceBitmap.getHeight();
        } else {
            // When the face slot is empty, both points are -100, so the distance below is 0 and
            // the radius is 0.
            startPoint[0] = -100.0F;
            startPoint[1] = -100.0F;
            endPoint[0] = -100.0F;
            endPoint[1] = -100.0F;
        }

        // Distance measured with x corrected by the preview aspect ratio
        radius[0] = this.distance(endPoint[0] * CameraPreview.previewWidth / CameraPreview.previewHeight, endPoint[1],
                startPoint[0] * CameraPreview.previewWidth / CameraPreview.previewHeight, startPoint[1]) * 0.7F;
        // For example, with previewWidth / previewHeight at 0.75, points 0.2 apart in x only are
        // 0.15 apart after correction, which gives a radius of 0.105.
        this.filterRenderer.setEyeLandmarkStart(startPoint);
        this.filterRenderer.setEyeLandmarkEnd(endPoint);
        this.filterRenderer.setEyeLandmarkRadius(radius);
    }

    /**
     * Sets the two eye warp centres from the box entries and the two radii from landmark pairs
     * 52–55 and 58–61. In landmark mode it also warps the 18 eye points with the given intensity
     * and writes them to landmarkPoints.
     */
    public final void updateWarpPoints(int selectedFace, float intensity) {
        float[] leftCenter = new float[2];
        float[] rightCenter = new float[2];
        float[] radius = new float[2];

        // Eye warp centres and radii
        if (this.boundingBoxes[selectedFace] != null) {
            leftCenter[0] = this.boundingBoxes[selectedFace][0] / (float) this.sourceBitmap.getWidth();
            leftCenter[1] = this.boundingBoxes[selectedFace][1] / (float) this.sourceBitmap.getHeight();
            rightCenter[0] = this.boundingBoxes[selectedFace][2] / (float) this.sourceBitmap.getWidth();
            rightCenter[1] = this.boundingBoxes[selectedFace][3] / (float) this.sourceBitmap.getHeight();
            // The radii are landmarkDistance values, in the same per-axis normalised space as the
            // centres.
            radius[0] = this.landmarkDistance(this.landmarks, selectedFace, 52, 55);
            radius[1] = this.landmarkDistance(this.landmarks, selectedFace, 58, 61);
        } else {
            // An empty box slot sends -100 for every centre and radius, far outside the 0..1 range
            // of real points.
            leftCenter[0] = -100.0F;
            leftCenter[1] = -100.0F;
            rightCenter[0] = -100.0F;
            rightCenter[1] = -100.0F;
            radius[0] = -100.0F;
            radius[1] = -100.0F;
        }

        this.filterRenderer.setWarpLeftCenter(leftCenter);
        this.filterRenderer.setWarpRightCenter(rightCenter);
        this.filterRenderer.setWarpRadius(radius);

        // Only computeWarp turns this on, so the ordinary parameter updates never write
        // landmarkPoints.
        if (landmarkMode) {
            List<PointF> leftEye = new ArrayList<>();
            // Left eye: landmarks 52..57 followed by 72..74, 9 points in 0..1 coordinates. The
            // right eye below uses 58..63 and 75..77, and applyEyeWarp relies on this order.
            for (int i = 52; i < 58; i++) {
                leftEye.add(new PointF(this.landmarks[selectedFace][i * 2] / (float) this.sourceBitmap.getWidth(),
                        this.landmarks[selectedFace][i * 2 + 1] / (float) this.sourceBitmap.getHeight()));
            }

            for (int i = 72; i < 75; i++) {
                leftEye.add(new PointF(this.landmarks[selectedFace][i * 2] / (float) this.sourceBitmap.getWidth(),
                        this.landmarks[selectedFace][i * 2 + 1] / (float) this.sourceBitmap.getHeight()));
            }

            List<PointF> rightEye = new ArrayList<>();
            for (int i = 58; i < 64; i++) {
                rightEye.add(new PointF(this.landmarks[selectedFace][i * 2] / (float) this.sourceBitmap.getWidth(),
                        this.landmarks[selectedFace][i * 2 + 1] / (float) this.sourceBitmap.getHeight()));
            }

            for (int i = 75; i < 78; i++) {
                rightEye.add(new PointF(this.landmarks[selectedFace][i * 2] / (float) this.sourceBitmap.getWidth(),
                        this.landmarks[selectedFace][i * 2 + 1] / (float) this.sourceBitmap.getHeight()));
            }

            // The aspect is height / width; for example, 0.75 for a 1600 x 1200 source.
            List<PointF> warpedLeftEye = warpPoints(leftEye, leftCenter, radius[0], intensity,
                    (float) sourceBitmap.getHeight() / sourceBitmap.getWidth());
            List<PointF> warpedRightEye = warpPoints(rightEye, rightCenter, radius[1], intensity,
                    (float) sourceBitmap.getHeight() / sourceBitmap.getWidth());

            // Interleaved as x, y pairs: left point i goes to floats 2i and 2i+1, right point i to
            // floats 18 + 2i and 19 + 2i.
            for (int i = 0; i < 9; i++) {
                this.landmarkPoints[i * 2] = warpedLeftEye.get(i).x;
                this.landmarkPoints[i * 2 + 1] = warpedLeftEye.get(i).y;
                this.landmarkPoints[i * 2 + 18] = warpedRightEye.get(i).x;
                this.landmarkPoints[i * 2 + 19] = warpedRightEye.get(i).y;
            }
        }
    }

    /**
     * Sends landmark 10 (floats 20, 21) and landmark 22 (floats 44, 45) as the nose start and end,
     * with 0.7 times their aspect-corrected distance as the radius.
     */
    public final void updateNoseLandmarks(int faceIndex) {
        float[] startPoint = new float[2];
        float[] endPoint = new float[2];
        float[] distance = new float[1];

        // The branch tests detections but reads landmarks, so any face with a detection must also
        // have its landmark array.
        if (this.detections[faceIndex] != null) {
            startPoint[0] = this.landmarks[faceIndex][20] / (float) this.sourceBitmap.getWidth();
            startPoint[1] = this.landmarks[faceIndex][21] / (float) this.sourceBitmap.getHeight();
            endPoint[0] = this.landmarks[faceIndex][44] / (float) this.sourceBitmap.getWidth();
            endPoint[1] = this.landmarks[faceIndex][45] / (float) this.sourceBitmap.getHeight();
        } else {
            startPoint[0] = -100.0F;
            startPoint[1] = -100.0F;
            endPoint[0] = -100.0F;
            endPoint[1] = -100.0F;
        }

        // With an empty slot both points are -100, so the radius comes out 0.
        distance[0] = this.distance(startPoint[0] * CameraPreview.previewWidth / CameraPreview.previewHeight,
                startPoint[1], endPoint[0] * CameraPreview.previewWidth / CameraPreview.previewHeight, endPoint[1]) * 0.7F;
        this.filterRenderer.setNoseStart(startPoint);
        this.filterRenderer.setNoseEnd(endPoint);
        this.filterRenderer.setNoseRadius(distance);
    }

    /**
     * Overwrites texture 1 in place with texSubImage2D, so the bitmap must fit within the
     * source-sized texture from createTextures. 3553 is GL_TEXTURE_2D.
     */
    public final void uploadBitmap(Bitmap bitmap) {
        if (!this.released && bitmap != null) {
            GLES20.glBindTexture(3553, this.textureIds[1]);
            GLUtils.texSubImage2D(3553, 0, 0, 0, bitmap);
        }

    }

    /**
     * Maps item intensity 0..100 to -1..1 and applies the eye warp to the face's eye landmarks.
     * For example, intensity 75 gives 0.5, computeWarp then uses strength -0.2, and the eye points
     * move away from the eye centres.
     */
    public void applyEyeWarp(MaquiagemModel maq) {
        if (maq != null && maq.getFace() != null) {
            Face face = maq.getFace();
            float scaleX = (maq.getItem().getIntensity() - 50.0F) / 50.0F;
            // Returns the shared landmarkPoints array, in pixels.
            float[] warpedPoints = this.computeWarp(maq.getFaceIndex(), scaleX);
            if (warpedPoints != null && face != null) {
                int i;

                // Packed points 0..5 of the left block.
                for (i = 52; i < 58; ++i) {
                    face.getLandmarks().get(i).setPoint(warpedPoints[(i - 52) * 2], warpedPoints[(i - 52) * 2 + 1]);
                }

                // i - 66 maps landmarks 72..74 to packed points 6..8.
                for (i = 72; i < 75; ++i) {
                    face.getLandmarks().get(i).setPoint(warpedPoints[(i - 66) * 2], warpedPoints[(i - 66) * 2 + 1]);
                }

                // i - 49 maps landmarks 58..63 to packed points 9..14, the start of the right
                // block.
                for (i = 58; i < 64; ++i) {
                    face.getLandmarks().get(i).setPoint(warpedPoints[(i - 49) * 2], warpedPoints[(i - 49) * 2 + 1]);
                }

                // i - 60 maps landmarks 75..77 to packed points 15..17.
                for (i = 75; i < 78; ++i) {
                    face.getLandmarks().get(i).setPoint(warpedPoints[(i - 60) * 2], warpedPoints[(i - 60) * 2 + 1]);
                }

            }
        }
    }

    /**
     * Sets the filter to output only the foundation blend (mix 1, with no whitening, level or
     * smoothing), reads the rendered frame and paints it over photoBitmap.
     */
    public final void captureAndDraw() {
        this.filterRenderer.setWhitening(0.0F);
        this.filterRenderer.setLevel(0);
        this.filterRenderer.setSmoothing(0.0F);
        this.filterRenderer.setFoundationMix(1.0F);
        // Without this flag readFrame would render and swap but not copy any pixels.
        this.readRequested = true;
        Bitmap frame = this.readFrame();
        if (frame != null && !frame.isRecycled()) {
            this.photoCanvas.drawBitmap(frame, 0.0F, 0.0F, null);
        }

    }

    /**
     * Turns landmark mode on for this call only, so updateWarpPoints writes warped eye points, and
     * recomputes every filter parameter for the face. The warp strength is -0.4 times the given
     * strength, so 1 gives -0.4 and -1 gives 0.4.
     */
    public final float[] computeWarp(int faceIndex, float strength) {
        this.landmarkMode = true;
        if (this.detections[faceIndex] != null) {
            this.updateWarpPoints(faceIndex, strength * -0.4F);
            this.updateCheekParams(faceIndex);
            this.updateEyeParams(faceIndex);
            this.updateEyeLandmarks(faceIndex);
            this.updateNoseLandmarks(faceIndex);
        }

        this.landmarkMode = false;
        // The same array is returned on every call and is overwritten by the next one. If the
        // detection slot is empty, it still holds the previous result.
        return this.landmarkPoints;
    }

    /**
     * Plain Euclidean distance; for example, (0, 0) to (3, 4) gives 5.
     */
    public final float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Writes the item's edited landmark into the live array, x at 2 × index and y at 2 × index +
     * 1, and into the face's landmark list. The saved copy is untouched, so a later
     * getLandmarkSnapshot discards the edit.
     */
    public void updateLandmark(MaquiagemModel maq) {
        if (this.landmarks != null && this.landmarks[maq.getFaceIndex()] != null && this.landmarks[maq.getFaceIndex()].length != 0) {
            this.landmarks[maq.getFaceIndex()][maq.getItem().getLandmarkIndex() * 2] = maq.getItem().getLandmark().getPoint().x;
            this.landmarks[maq.getFaceIndex()][maq.getItem().getLandmarkIndex() * 2 + 1] = maq.getItem().getLandmark().getPoint().y;
        }

        if (maq != null && maq.getFace() != null) {
            maq.getFace().getLandmarks().set(maq.getItem().getLandmarkIndex(), maq.getItem().getLandmark());
        }

    }

    /**
     * Linear interpolation: ratio 0 gives from, 1 gives to, and 0.6 from (0, 0) to (10, 20) gives
     * (6, 12).
     */
    public final PointF interpolate(Landmark from, Landmark to, float ratio) {
        float x1 = from.getPoint().x;
        float y1 = from.getPoint().y;
        float x2 = to.getPoint().x;
        float y2 = to.getPoint().y;
        return new PointF(x1 + (x2 - x1) * ratio, y1 + (y2 - y1) * ratio);
    }

    /**
     * Sends landmark 48 (floats 96, 97) and landmark 54 (floats 108, 109) as start and end. It
     * also sends three midpoints as 0..1 ratios: outer from 50 and 58, inner from 52 and 56,
     * middle from 51 and 57.
     */
    public final void updateEyeParams(int faceIndex) {
        float[] startPoint = new float[2];
        float[] endPoint = new float[2];
        float[] middlePoint = new float[2];
        float[] outerPoint = new float[2];
        float[] innerPoint = new float[2];
        if (this.detections[faceIndex] != null) {
            startPoint[0] = this.landmarks[faceIndex][96] / (float) this.sourceBitmap.getWidth();
            startPoint[1] = this.landmarks[faceIndex][97] / (float) this.sourceBitmap.getHeight();
            endPoint[0] = this.landmarks[faceIndex][108] / (float) this.sourceBitmap.getWidth();
            endPoint[1] = this.landmarks[faceIndex][109] / (float) this.sourceBitmap.getHeight();
            // The two static flags pick the axes: isFirstPass true gives the x ratio and
            // isSecondPass false the y ratio.
            outerPoint[0] = this.landmarkRatio(faceIndex, 50, 58, isFirstPass);
            outerPoint[1] = this.landmarkRatio(faceIndex, 50, 58, isSecondPass);
            innerPoint[0] = this.landmarkRatio(faceIndex, 52, 56, isFirstPass);
            innerPoint[1] = this.landmarkRatio(faceIndex, 52, 56, isSecondPass);
            middlePoint[0] = this.landmarkRatio(faceIndex, 51, 57, isFirstPass);
            middlePoint[1] = this.landmarkRatio(faceIndex, 51, 57, isSecondPass);
        } else {
            startPoint[0] = -100.0F;
            startPoint[1] = -100.0F;
            endPoint[0] = -100.0F;
            endPoint[1] = -100.0F;
            outerPoint[0] = -100.0F;
            outerPoint[1] = -100.0F;
            innerPoint[0] = -100.0F;
            innerPoint[1] = -100.0F;
            middlePoint[0] = -100.0F;
            middlePoint[1] = -100.0F;
        }

        this.filterRenderer.setEyeParamStart(startPoint);
        this.filterRenderer.setEyeParamOuter(outerPoint);
        this.filterRenderer.setEyeParamMiddle(middlePoint);
        this.filterRenderer.setEyeParamInner(innerPoint);
        this.filterRenderer.setEyeParamEnd(endPoint);
    }

    /**
     * Draws the face overlay onto photoBitmap twice, once with the final flag true and once with
     * it false, both at the item's intensity.
     */
    public void drawMakeupOverlay(MaquiagemModel maq) {
        if (maq.getFace() == null) {
            return;
        }

        MaqHelper.drawOverlay(this.photoBitmap, maq.getFace(), maq.getItem().getIntensity(), this.photoCanvas, true);
        MaqHelper.drawOverlay(this.photoBitmap, maq.getFace(), maq.getItem().getIntensity(), this.photoCanvas, false);
    }

    /**
     * Sends the cheek centre (landmark 33) and the side points (31 and 35), spread outward, with
     * radii of 1.8 times each side's aspect-corrected distance to the centre.
     */
    public final void updateCheekParams(int faceIndex) {
        float[] center = new float[2];
        float[] leftPoint = new float[2];
        float[] rightPoint = new float[2];
        float[] radius = new float[2];
        if (this.landmarks[faceIndex] != null) {
            center[0] = this.landmarks[faceIndex][66] / (float) this.sourceBitmap.getWidth();
            center[1] = this.landmarks[faceIndex][67] / (float) this.sourceBitmap.getHeight();
            leftPoint[0] = this.landmarks[faceIndex][62] / (float) this.sourceBitmap.getWidth();
            leftPoint[1] = this.landmarks[faceIndex][63] / (float) this.sourceBitmap.getHeight();
            rightPoint[0] = this.landmarks[faceIndex][70] / (float) this.sourceBitmap.getWidth();
            rightPoint[1] = this.landmarks[faceIndex][71] / (float) this.sourceBitmap.getHeight();
        } else {
            // With no face every value is -100, so the offsets below are 0 and both radii come out
            // 0.
            center[0] = -100.0F;
            center[1] = -100.0F;
            leftPoint[0] = -100.0F;
            leftPoint[1] = -100.0F;
            rightPoint[0] = -100.0F;
            rightPoint[1] = -100.0F;
        }

        // Push both side points outward by 15% of their distance
        float offsetX = (rightPoint[0] - leftPoint[0]) * 0.15F;
        float offsetY = (rightPoint[1] - leftPoint[1]) * 0.15F;
        // For example, side x values 0.3 and 0.5 give an offset of 0.03, so they become 0.27 and
        // 0.53.
        leftPoint[0] -= offsetX;
        leftPoint[1] -= offsetY;
        rightPoint[0] += offsetX;
        rightPoint[1] += offsetY;
        // For example, a side point at x 0.27 and a centre at x 0.4, at equal y and with a preview
        // ratio of 0.75, are 0.0975 apart, so the radius is 0.1755.
        radius[0] = this.distance(leftPoint[0] * CameraPreview.previewWidth / CameraPreview.previewHeight, leftPoint[1],
                center[0] * CameraPreview.previewWidth / CameraPreview.previewHeight, center[1]) * 1.8F;
        radius[1] = this.distance(rightPoint[0] * CameraPreview.previewWidth / CameraPreview.previewHeight, rightPoint[1],
                center[0] * CameraPreview.previewWidth / CameraPreview.previewHeight, center[1]) * 1.8F;
        this.filterRenderer.setCheekCenter(center);
        this.filterRenderer.setCheekLeft(leftPoint);
        this.filterRenderer.setCheekRight(rightPoint);
        this.filterRenderer.setCheekRadius(radius);
    }

    /**
     * Restores photoBitmap from the sourceCopy checkpoint.
     */
    public void drawSourceBitmap() {
        if (this.sourceCopy != null && !this.sourceCopy.isRecycled()) {
            this.photoCanvas.drawBitmap(this.sourceCopy, 0.0F, 0.0F, null);
        }

    }

    /**
     * Only requires a non-null model; its contents are not read.
     */
    public void uploadPhoto(MaquiagemModel maq) {
        if (!this.released && maq != null) {
            GLES20.glBindTexture(3553, this.textureIds[0]);
            // texSubImage2D writes into the existing texture 0, so photoBitmap must fit within the
            // texture created at the source size.
            GLUtils.texSubImage2D(3553, 0, 0, 0, this.photoBitmap);
        }

    }

    /**
     * Saves photoBitmap into sourceCopy so that drawSourceBitmap can restore it later.
     */
    public void drawPhotoBitmap() {
        if (this.photoBitmap != null && !this.photoBitmap.isRecycled()) {
            this.sourceCanvas.drawBitmap(this.photoBitmap, 0.0F, 0.0F, null);
        }

    }

    /**
     * Blocks until run() sets ready. The loop checks again after each wake, and an interrupt is
     * printed and the wait resumes, so this returns only once ready is true.
     */
    public void waitUntilReady() {
        synchronized (this.lock) {
            while (!this.ready) {
                try {
                    this.lock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Generates two textures and allocates both at the bitmap's size with nearest filtering.
     * Returns false when glGetError reports an error after generation.
     */
    public final boolean createTextures(Bitmap bitmap) {
        GLES20.glGenTextures(2, this.textureIds, 0);
        GlUtil.checkGlError("glGenTextures");
        if (GLES20.glGetError() != 0) {
            Log.e(TAG, "glGenTextures failed creating srcTexture");
            return false;
        } else {
            GLES20.glBindTexture(3553, this.textureIds[0]);
            // 10241 and 10240 are the min and mag filter settings, and 9728 is GL_NEAREST. No
            // mipmaps are made, so the min filter must not use mipmaps or the texture would be
            // incomplete.
            GLES20.glTexParameteri(3553, 10241, 9728);
            GLES20.glTexParameteri(3553, 10240, 9728);
            // texImage2D with internal format 6408 (GL_RGBA) fixes the size that uploadBitmap and
            // uploadPhoto later overwrite with texSubImage2D.
            GLUtils.texImage2D(3553, 0, 6408, bitmap, 0);
            GLES20.glBindTexture(3553, this.textureIds[1]);
            GLES20.glTexParameteri(3553, 10241, 9728);
            GLES20.glTexParameteri(3553, 10240, 9728);
            // Texture 1 starts with the same source pixels until uploadBitmap replaces them.
            GLUtils.texImage2D(3553, 0, 6408, bitmap, 0);
            return true;
        }
    }

    /**
     * Deep copy: each inner array is copied, null entries stay null, and a null source gives null.
     */
    public final float[][] copyLandmarks(float[][] source) {
        if (source == null) {
            return null;
        } else {
            float[][] copy = new float[source.length][];

            for (int i = 0; i < source.length; ++i) {
                if (source[i] != null) {
                    copy[i] = Arrays.copyOf(source[i], source[i].length);
                }
            }

            return copy;
        }
    }

    /**
     * Posts message 101 with the model's result as the message object.
     */
    public void sendResult(MaquiagemModel maq) {
        Message msg = Message.obtain(maq.getHandler(), 101);
        msg.obj = maq.getResult();
        msg.sendToTarget();
    }

    /**
     * Clears to transparent black, resets the viewport and draws both textures through the filter
     * into the current surface. readFrame always calls this first.
     */
    public final void clearFrame() {
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
        GLES20.glViewport(0, 0, this.viewWidth, this.viewHeight);
        // 16640 is GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT.
        GLES20.glClear(16640);
        GlUtil.checkGlError("Clear target");
        this.filterRenderer.draw(this.textureIds, this.vertexBuffer, this.textureBuffer);
    }

    /**
     * Draws the item's left and right face areas onto photoBitmap through MaqHelper.drawArea.
     */
    public void drawBrows(MaquiagemModel maq) {
        if (maq.getFace() == null) {
            return;
        }

        MaqHelper.drawArea(maq.getFace(), this.photoBitmap, maq.getFace().getLeftArea(), maq.getItem(), this.photoCanvas);
        MaqHelper.drawArea(maq.getFace(), this.photoBitmap, maq.getFace().getRightArea(), maq.getItem(), this.photoCanvas);
    }

    /**
     * Blends a contour pattern (multiply, palette colour 1) and then a matching highlight pattern
     * (soft light, palette colour 0) over a region around the face. Runs only when both the colour
     * index and the pattern index are non-zero.
     */
    public void drawContour(MaquiagemModel maq) {
        if (maq.getFace() == null) {
            return;
        }

        Face face = maq.getFace();
        Bitmap bitmap = this.photoBitmap;
        int left;
        int top;
        int right;
        int bottom;
        if (maq.getItem().getColorIndex() != 0 && maq.getItem().getPatternIndex() != 0) {
            // The bounds are scaled about the image origin, not about the face. For example, x
            // bounds 200..500 become 160..600, so the region grows more on the side away from the
            // origin.
            left = (int) ((float) face.getBounds().left * 0.8F);
            top = (int) ((float) face.getBounds().top * 0.8F);
            right = (int) ((float) face.getBounds().right * 1.2F);
            bottom = (int) ((float) face.getBounds().bottom * 1.2F);
            // The scaled rect is clamped to the photo so getPixels stays in range.
            if (left < 0) {
                left = 0;
            }

            if (top < 0) {
                top = 0;
            }

            if (right > bitmap.getWidth()) {
                right = bitmap.getWidth();
            }

            if (bottom > bitmap.getHeight()) {
                bottom = bitmap.getHeight();
            }

            Rect rect = new Rect(left, top, right, bottom);
            Bitmap mask = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
            Canvas maskCanvas = new Canvas(mask);
            // Black is the background that the patterns are drawn onto.
            maskCanvas.drawColor(Color.BLACK);
            // The drawable is looked up by name from the pattern index; for example, index 2 gives
            // contour2. A null decode skips the whole block below.
            Bitmap contour = BitmapFactory.decodeResource(this.context.getResources(), this.context.getResources().getIdentifier("contour" + maq.getItem().getPatternIndex(), "drawable", this.context.getPackageName()));
            // The rect must be at least 1 x 1 for createBitmap, getPixels and setPixels.
            if (contour != null && !contour.isRecycled() && !mask.isRecycled() && bitmap != null && !bitmap.isRecycled()
                    && rect.width() >= 1 && rect.height() >= 1) {
                // Scale the contour pattern to the distance between landmarks 2 and 30, centre it on 44 and align it
                Matrix matrix = new Matrix();
                // Landmark positions are shifted into the rect's local coordinates, since the mask
                // bitmap starts at the rect's corner.
                float srcX = face.getLandmarks().get(2).getPoint().x - (float) rect.left;
                float srcY = face.getLandmarks().get(2).getPoint().y - (float) rect.top;

                float desX = face.getLandmarks().get(30).getPoint().x - (float) rect.left;
                float desY = face.getLandmarks().get(30).getPoint().y - (float) rect.top;

                // The pattern width is scaled to the distance from landmark 2 to landmark 30. For
                // example, 300 px apart with a 600 px wide pattern gives 0.5.
                float scaleFactor = (float) Math.sqrt(Math.pow(desX - srcX, 2.0D) + Math.pow(desY - srcY, 2.0D)) / (float) contour.getWidth();
                float[] f = new float[2];
                f[0] = face.getLandmarks().get(44).getPoint().x - (float) rect.left;
                f[1] = face.getLandmarks().get(44).getPoint().y - (float) rect.top;
                matrix.preScale(scaleFactor, scaleFactor);
                // Moves the scaled pattern so that its centre sits on landmark 44.
                matrix.postTranslate(f[0] - (float) contour.getWidth() * scaleFactor * 0.5F, f[1] - (float) contour.getHeight() * scaleFactor * 0.5F);
                // Rotates about landmark 44 to follow the direction from landmark 2 to 30.
                // angleBetween adds 90°, so subtracting 90 gives the plain direction; a 2-to-30
                // line pointing right gives 0°.
                matrix.postRotate(this.angleBetween(face.getLandmarks().get(2).getPoint(), face.getLandmarks().get(30).getPoint()) - 90.0F, f[0], f[1]);
                maskCanvas.drawBitmap(contour, matrix, null);
                // Both buffers are sized to the rect and read with a stride equal to its width, so
                // index i refers to the same pixel in each.
                int[] pixels = new int[rect.width() * rect.height()];
                int[] maskPixels = new int[rect.width() * rect.height()];
                // Reads photoBitmap's pixels for the rect.
                bitmap.getPixels(pixels, 0, rect.width(), rect.left, rect.top, rect.width(), rect.height());
                mask.getPixels(maskPixels, 0, rect.width(), 0, 0, rect.width(), rect.height());
                // Intensity 100 gives a strength of about 0.667, and 75 gives 0.5.
                float strength = (float) maq.getItem().getIntensity() / 150.0F;
                BitmapPathUtils.blendMultiplyPixels(pixels, maskPixels, MaqHelper.ColorPaletteColorContour.values()[maq.getItem().getColorIndex()].getColors()[1], strength);
                // The mask bitmap is reused to carry the blended pixels, which are then drawn at
                // the rect's position.
                mask.setPixels(pixels, 0, rect.width(), 0, 0, rect.width(), rect.height());
                this.photoCanvas.drawBitmap(mask, rect.left, rect.top, null);
                // The mask is cleared to black again so the highlight pass starts empty with the
                // same matrix.
                maskCanvas.drawColor(Color.BLACK);

                Bitmap highlight = BitmapFactory.decodeResource(this.context.getResources(), this.context.getResources().getIdentifier("highlight" + maq.getItem().getPatternIndex(), "drawable", this.context.getPackageName()));

                if (highlight != null) {
                    maskCanvas.drawBitmap(highlight, matrix, null);
                    mask.getPixels(maskPixels, 0, rect.width(), 0, 0, rect.width(), rect.height());
                    // The photo is read again after the contour draw, because photoCanvas draws
                    // into photoBitmap. The highlight therefore blends over the contoured result.
                    bitmap.getPixels(pixels, 0, rect.width(), rect.left, rect.top, rect.width(), rect.height());
                    BitmapPathUtils.blendSoftLightPixels(pixels, maskPixels, MaqHelper.ColorPaletteColorContour.values()[maq.getItem().getColorIndex()].getColors()[0], strength);
                    mask.setPixels(pixels, 0, rect.width(), 0, 0, rect.width(), rect.height());
                    this.photoCanvas.drawBitmap(mask, rect.left, rect.top, null);
                    highlight.recycle();
                }
                mask.recycle();
            }
        }
    }

    /**
     * Colour index 0 turns the eye flag off on the view. Any other index builds a lens overlay
     * from both eyes and irises and stores it on the face.
     */
    public void drawLensEffect(MaquiagemModel maq) {
        if (maq.getFace() == null) {
            return;
        }

        if (maq.getItem().getColorIndex() == 0) {
            maq.getView().isEyeEnabled = false;
        } else {
            // Mutable decode, done once and kept for later calls.
            if (this.lensBitmap == null || this.lensBitmap.isRecycled()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inMutable = true;
                this.lensBitmap = BitmapFactory.decodeResource(this.context.getResources(), Drawables.beauty_lens, options);
            }

            maq.getFace().setLensOverlay(MaqHelper.createLens(this.lensBitmap, maq.getFace().getLeftEye(), maq.getFace().getLeftIris().getPoint(), maq.getFace().getRightEye(), maq.getFace().getRightIris().getPoint(), this.photoBitmap, maq.getItem(), maq.getView()));
        }
    }

    /**
     * Fits an eyelash pattern to each eye by morphing it along six eye-outline lines, then gives
     * the view the bitmaps, placement matrices and a tinted paint. Pattern index 0 turns lashes
     * off. The fitting runs only while recompute is set; otherwise the previous bitmaps and
     * matrices are handed over again.
     */
    public void drawEyelashes(MaquiagemModel maq) {
        if (maq.getFace() == null) {
            return;
        }

        if (maq.getItem().getPatternIndex() == 0) {
            maq.getView().isEyelashEnabled = false;
            return;
        }

        if (maq.getItem().recompute) {
            this.leftEyelashMatrix = new Matrix();
            List<Landmark> lm = maq.getFace().getLeftEye();
            Path eye = BitmapPathUtils.createLandmarkPolygon(lm);
            Rect bounds = BitmapPathUtils.getPathClipRect(eye, this.photoBitmap, 0);
            // refDistance is the eye width, from outline point 0 to point 4.
            this.refDistance = Math.sqrt(Math.pow(lm.get(0).getPoint().x - lm.get(4).getPoint().x, 2.0) + Math.pow(lm.get(0).getPoint().y - lm.get(4).getPoint().y, 2.0));
            // Eye-corner offset in the pattern bitmap
            double model_eye_left_x = 156;
            double model_eye_left_y = 20;
            // templateDistance = sqrt(156² + 20²) ≈ 157.3 pattern pixels.
            this.templateDistance = Math.sqrt(Math.pow(model_eye_left_x, 2.0) + Math.pow(model_eye_left_y, 2.0));
            // Pattern-to-face ratio. An eye 78.6 px wide gives about 2.0, so the eye outline is
            // scaled up into pattern size before the morph.
            this.scaleFactor = (float) this.templateDistance / (float) this.refDistance;
            Matrix m = new Matrix();
            // The scale is about the eye's bounds centre, so the scaled outline stays centred on
            // the same spot.
            m.setScale(this.scaleFactor, this.scaleFactor, bounds.centerX(), bounds.centerY());
            eye.transform(m);
            Rect scaledBounds = BitmapPathUtils.getPathClipRect(eye, this.photoBitmap, 0);
            // Subtracting 229 and 207 from the origin adds (229, 207) to every eye point measured
            // from it, so the top-left of the scaled eye bounds lines up with pattern point (229,
            // 207).
            scaledBounds.left = scaledBounds.left - 229;
            scaledBounds.top = scaledBounds.top - 207;

            // The target points (229, 207), (265, 183), (329, 187), (385, 227), (323, 237) and
            // (276, 237) form a closed loop in pattern pixels. This first one starts it.
            float[] bitmapLeftPoint = {229, 207};
            patternBitmap = BitmapFactory.decodeResource(this.context.getResources(), MaqHelper.PatternPaletteEyelash.values()[maq.getItem().getPatternIndex()].getDrawableId());
            // Mutable copy, because the morph writes into it. The decoded pattern stays as it is,
            // so the right eye can mirror it.
            leftEyelashBitmap = patternBitmap.copy(patternBitmap.getConfig(), true);

            float[] matLeftPoint0 = new float[2];
            float[] matLeftPoint1 = new float[2];
            // Each eye point is scaled by m, moved into pattern space and clamped at 0 on both
            // axes.
            matLeftPoint0[0] = lm.get(0).getPoint().x;
            matLeftPoint0[1] = lm.get(0).getPoint().y;
            m.mapPoints(matLeftPoint0);
            matLeftPoint1[0] = lm.get(1).getPoint().x;
            matLeftPoint1[1] = lm.get(1).getPoint().y;
            m.mapPoints(matLeftPoint1);
            matLeftPoint0[0] = (matLeftPoint0[0] - scaledBounds.left < 0) ? 0 : matLeftPoint0[0] - scaledBounds.left;
            matLeftPoint0[1] = (matLeftPoint0[1] - scaledBounds.top < 0) ? 0 : matLeftPoint0[1] - scaledBounds.top;
            matLeftPoint1[0] = (matLeftPoint1[0] - scaledBounds.left < 0) ? 0 : matLeftPoint1[0] - scaledBounds.left;
            matLeftPoint1[1] = (matLeftPoint1[1] - scaledBounds.top < 0) ? 0 : matLeftPoint1[1] - scaledBounds.top;
            // The source lines follow eye points 0→1, 1→3, 3→4, 4→5, 5→7 and 7→0, paired in order
            // with the six lines of the target loop.
            LineMorpher model_left = new LineMorpher();
            LineMorpher.Line[] model_left_pre = new LineMorpher.Line[6];
            LineMorpher.Line[] model_left_post = new LineMorpher.Line[6];
            model_left_pre[0] = new LineMorpher.Line(matLeftPoint0[0], matLeftPoint0[1], matLeftPoint1[0], matLeftPoint1[1]);
            matLeftPoint0[0] = lm.get(3).getPoint().x;
            matLeftPoint0[1] = lm.get(3).getPoint().y;
            m.mapPoints(matLeftPoint0);
            matLeftPoint0[0] = (matLeftPoint0[0] - scaledBounds.left < 0) ? 0 : matLeftPoint0[0] - scaledBounds.left;
            matLeftPoint0[1] = (matLeftPoint0[1] - scaledBounds.top < 0) ? 0 : matLeftPoint0[1] - scaledBounds.top;
            float[] midleftPoint0 = {265, 183};
            model_left_post[0] = new LineMorpher.Line(bitmapLeftPoint[0], bitmapLeftPoint[1], midleftPoint0[0], midleftPoint0[1]);
            model_left_pre[1] = new LineMorpher.Line(matLeftPoint1[0], matLeftPoint1[1], matLeftPoint0[0], matLeftPoint0[1]);
            matLeftPoint1[0] = lm.get(4).getPoint().x;
            matLeftPoint1[1] = lm.get(4).getPoint().y;
            m.mapPoints(matLeftPoint1);
            matLeftPoint1[0] = (matLeftPoint1[0] - scaledBounds.left < 0) ? 0 : matLeftPoint1[0] - scaledBounds.left;
            matLeftPoint1[1] = (matLeftPoint1[1] - scaledBounds.top < 0) ? 0 : matLeftPoint1[1] - scaledBounds.top;
            float[] midRightPoint = {329, 187};
            model_left_post[1] = new LineMorpher.Line(midleftPoint0[0], midleftPoint0[1], midRightPoint[0], midRightPoint[1]);
            model_left_pre[2] = new LineMorpher.Line(matLeftPoint0[0], matLeftPoint0[1], matLeftPoint1[0], matLeftPoint1[1]);
            float[] rightPoint0 = {385, 227};
            model_left_post[2] = new LineMorpher.Line(midRightPoint[0], midRightPoint[1], rightPoint0[0], rightPoint0[1]);
            matLeftPoint0[0] = lm.get(5).getPoint().x;
            matLeftPoint0[1] = lm.get(5).getPoint().y;
            m.mapPoints(matLeftPoint0);
            matLeftPoint0[0] = (matLeftPoint0[0] - scaledBounds.left < 0) ? 0 : matLeftPoint0[0] - scaledBounds.left;
            matLeftPoint0[1] = (matLeftPoint0[1] - scaledBounds.top < 0) ? 0 : matLeftPoint0[1] - scaledBounds.top;
            model_left_pre[3] = new LineMorpher.Line(matLeftPoint1[0], matLeftPoint1[1], matLeftPoint0[0], matLeftPoint0[1]);
            float[] rightPoint1 = {323, 237};
            model_left_post[3] = new LineMorpher.Line(rightPoint0[0], rightPoint0[1], rightPoint1[0], rightPoint1[1]);
            matLeftPoint1[0] = lm.get(7).getPoint().x;
            matLeftPoint1[1] = lm.get(7).getPoint().y;
            m.mapPoints(matLeftPoint1);
            matLeftPoint1[0] = (matLeftPoint1[0] - scaledBounds.left < 0) ? 0 : matLeftPoint1[0] - scaledBounds.left;
            matLeftPoint1[1] = (matLeftPoint1[1] - scaledBounds.top < 0) ? 0 : matLeftPoint1[1] - scaledBounds.top;
            model_left_pre[4] = new LineMorpher.Line(matLeftPoint0[0], matLeftPoint0[1], matLeftPoint1[0], matLeftPoint1[1]);
            float[] rightPoint2 = {276, 237};
            model_left_post[4] = new LineMorpher.Line(rightPoint1[0], rightPoint1[1], rightPoint2[0], rightPoint2[1]);
            matLeftPoint0[0] = lm.get(0).getPoint().x;
            matLeftPoint0[1] = lm.get(0).getPoint().y;
            m.mapPoints(matLeftPoint0);
            matLeftPoint0[0] = (matLeftPoint0[0] - scaledBounds.left < 0) ? 0 : matLeftPoint0[0] - scaledBounds.left;
            matLeftPoint0[1] = (matLeftPoint0[1] - scaledBounds.top < 0) ? 0 : matLeftPoint0[1] - scaledBounds.top;
            model_left_pre[5] = new LineMorpher.Line(matLeftPoint1[0], matLeftPoint1[1], matLeftPoint0[0], matLeftPoint0[1]);
            float[] leftPoint0 = {229, 207};
            model_left_post[5] = new LineMorpher.Line(rightPoint2[0], rightPoint2[1], leftPoint0[0], leftPoint0[1]);
            model_left.setSourceLines(model_left_pre);
            model_left.setTargetLines(model_left_post);

            if (model_left.getSourceLines() == null || model_left.getTargetLines() == null) return;
            // The result is read from the same bitmap afterwards, so the warp works in place on
            // leftEyelashBitmap.
            model_left.warp(this.leftEyelashBitmap, this.leftEyelashBitmap.getWidth(), this.leftEyelashBitmap.getHeight());

            if (this.leftEyelashBitmap == null || this.leftEyelashBitmap.isRecycled()) {
                return;
            }
            // The inverse ratio now scales the pattern down to the face; for example, ref 78.6
            // over template 157.3 gives 0.5.
            this.scaleFactor = (float) this.refDistance / (float) this.templateDistance;
            this.leftEyelashMatrix.preScale(this.scaleFactor, this.scaleFactor);
            float[] leftFinalPoint = new float[2];
            // On a pure scale matrix mapRadius returns the distance times the scale, so these are
            // the coordinates of pattern point (229, 207) after scaling; at 0.5 they are (114.5,
            // 103.5).
            leftFinalPoint[0] = this.leftEyelashMatrix.mapRadius(229);
            leftFinalPoint[1] = this.leftEyelashMatrix.mapRadius(207);
            // Translates so that the scaled pattern point (229, 207) lands on the top-left of the
            // unscaled eye bounds.
            this.leftEyelashMatrix.postTranslate(bounds.left - leftFinalPoint[0], bounds.top - leftFinalPoint[1]);

        }
        Paint eyelashPaint = new Paint();
        // Intensity 0..100 becomes alpha 0..255; for example, 40 gives 102.
        eyelashPaint.setAlpha((int) (maq.getItem().getIntensity() * 2.55F));
        // SRC_ATOP tints only the pattern's existing pixels with the palette colour and keeps
        // their alpha.
        eyelashPaint.setColorFilter(new PorterDuffColorFilter(MaqHelper.ColorPaletteEyelash.values()[maq.getItem().getColorIndex()].getColor(), PorterDuff.Mode.SRC_ATOP));
        maq.getView().leftEyelashMatrix = this.leftEyelashMatrix;
        maq.getView().isEyelashEnabled = true;
        maq.getView().leftEyelashBitmap = this.leftEyelashBitmap;
        maq.getView().eyelashPaint = eyelashPaint;

        if (maq.getItem().recompute) {
            this.rightEyelashMatrix = new Matrix();
            List<Landmark> lm = maq.getFace().getRightEye();
            Path eye = BitmapPathUtils.createLandmarkPolygon(lm);
            Rect bounds = BitmapPathUtils.getPathClipRect(eye, this.photoBitmap, 0);
            // Uses the templateDistance computed in the left-eye block, which runs under the same
            // recompute flag.
            this.refDistance = Math.sqrt(Math.pow(lm.get(0).getPoint().x - lm.get(4).getPoint().x, 2.0) + Math.pow(lm.get(0).getPoint().y - lm.get(4).getPoint().y, 2.0));
            this.scaleFactor = (float) this.templateDistance / (float) this.refDistance;
            Matrix m = new Matrix();
            m.setScale(this.scaleFactor, this.scaleFactor, bounds.centerX(), bounds.centerY());
            eye.transform(m);
            Rect scaledBounds = BitmapPathUtils.getPathClipRect(eye, this.photoBitmap, 0);
            scaledBounds.left = scaledBounds.left - 229;
            scaledBounds.top = scaledBounds.top - 207;

            // Mirror the pattern and its reference points for the right eye
            Matrix mat = new Matrix();
            // Mirror about x = 300, so x becomes 600 - x and pattern point (229, 207) becomes
            // (371, 207).
            mat.preScale(-1.0F, 1.0F, 300, 200);
            float[] bitmapRightPoint = {229, 207};
            mat.mapPoints(bitmapRightPoint);

            // Mirrored copy of patternBitmap, the pattern decoded in the left-eye block.
            this.rightEyelashBitmap = Bitmap.createBitmap(this.patternBitmap, 0, 0, this.patternBitmap.getWidth(), this.patternBitmap.getHeight(), mat, true);

            float[] matRightPoint0 = new float[2];
            float[] matRightPoint1 = new float[2];
            // The right eye is traced in mirrored order, starting at point 4 and then point 3.
            matRightPoint0[0] = lm.get(4).getPoint().x;
            matRightPoint0[1] = lm.get(4).getPoint().y;
            m.mapPoints(matRightPoint0);
            matRightPoint1[0] = lm.get(3).getPoint().x;
            matRightPoint1[1] = lm.get(3).getPoint().y;
            m.mapPoints(matRightPoint1);
            matRightPoint0[0] = (matRightPoint0[0] - scaledBounds.left < 0) ? 0 : matRightPoint0[0] - scaledBounds.left;
            matRightPoint0[1] = (matRightPoint0[1] - scaledBounds.top < 0) ? 0 : matRightPoint0[1] - scaledBounds.top;
            matRightPoint1[0] = (matRightPoint1[0] - scaledBounds.left < 0) ? 0 : matRightPoint1[0] - scaledBounds.left;
            matRightPoint1[1] = (matRightPoint1[1] - scaledBounds.top < 0) ? 0 : matRightPoint1[1] - scaledBounds.top;
            LineMorpher model_right = new LineMorpher();
            LineMorpher.Line[] model_right_pre = new LineMorpher.Line[6];
            LineMorpher.Line[] model_right_post = new LineMorpher.Line[6];
            // The source lines run 4→3, 3→1, 1→0, 0→7, 7→5 and 5→4, the left-eye loop mirrored,
            // and each target point below is passed through mat in the same way.
            model_right_pre[0] = new LineMorpher.Line(matRightPoint0[0], matRightPoint0[1], matRightPoint1[0], matRightPoint1[1]);

            matRightPoint0[0] = lm.get(1).getPoint().x;
            matRightPoint0[1] = lm.get(1).getPoint().y;
            m.mapPoints(matRightPoint0);
            matRightPoint0[0] = (matRightPoint0[0] - scaledBounds.left < 0) ? 0 : matRightPoint0[0] - scaledBounds.left;
            matRightPoint0[1] = (matRightPoint0[1] - scaledBounds.top < 0) ? 0 : matRightPoint0[1] - scaledBounds.top;
            float[] midleftPoint0 = {265, 183};
            mat.mapPoints(midleftPoint0);
            model_right_post[0] = new LineMorpher.Line(bitmapRightPoint[0], bitmapRightPoint[1], midleftPoint0[0], midleftPoint0[1]);
            model_right_pre[1] = new LineMorpher.Line(matRightPoint1[0], matRightPoint1[1], matRightPoint0[0], matRightPoint0[1]);

            matRightPoint1[0] = lm.get(0).getPoint().x;
            matRightPoint1[1] = lm.get(0).getPoint().y;
            m.mapPoints(matRightPoint1);
            matRightPoint1[0] = (matRightPoint1[0] - scaledBounds.left < 0) ? 0 : matRightPoint1[0] - scaledBounds.left;
            matRightPoint1[1] = (matRightPoint1[1] - scaledBounds.top < 0) ? 0 : matRightPoint1[1] - scaledBounds.top;
            float[] midRightPoint = {329, 187};
            mat.mapPoints(midRightPoint);
            model_right_post[1] = new LineMorpher.Line(midleftPoint0[0], midleftPoint0[1], midRightPoint[0], midRightPoint[1]);
            model_right_pre[2] = new LineMorpher.Line(matRightPoint0[0], matRightPoint0[1], matRightPoint1[0], matRightPoint1[1]);

            float[] rightPoint0 = {385, 227};
            mat.mapPoints(rightPoint0);
            model_right_post[2] = new LineMorpher.Line(midRightPoint[0], midRightPoint[1], rightPoint0[0], rightPoint0[1]);

            matRightPoint0[0] = lm.get(7).getPoint().x;
            matRightPoint0[1] = lm.get(7).getPoint().y;
            m.mapPoints(matRightPoint0);
            matRightPoint0[0] = (matRightPoint0[0] - scaledBounds.left < 0) ? 0 : matRightPoint0[0] - scaledBounds.left;
            matRightPoint0[1] = (matRightPoint0[1] - scaledBounds.top < 0) ? 0 : matRightPoint0[1] - scaledBounds.top;
            model_right_pre[3] = new LineMorpher.Line(matRightPoint1[0], matRightPoint1[1], matRightPoint0[0], matRightPoint0[1]);

            float[] rightPoint1 = {323, 237};
            mat.mapPoints(rightPoint1);
            model_right_post[3] = new LineMorpher.Line(rightPoint0[0], rightPoint0[1], rightPoint1[0], rightPoint1[1]);

            matRightPoint1[0] = lm.get(5).getPoint().x;
            matRightPoint1[1] = lm.get(5).getPoint().y;
            m.mapPoints(matRightPoint1);
            matRightPoint1[0] = (matRightPoint1[0] - scaledBounds.left < 0) ? 0 : matRightPoint1[0] - scaledBounds.left;
            matRightPoint1[1] = (matRightPoint1[1] - scaledBounds.top < 0) ? 0 : matRightPoint1[1] - scaledBounds.top;
            model_right_pre[4] = new LineMorpher.Line(matRightPoint0[0], matRightPoint0[1], matRightPoint1[0], matRightPoint1[1]);

            float[] rightPoint2 = {276, 237};
            mat.mapPoints(rightPoint2);
            model_right_post[4] = new LineMorpher.Line(rightPoint1[0], rightPoint1[1], rightPoint2[0], rightPoint2[1]);

            matRightPoint0[0] = lm.get(4).getPoint().x;
            matRightPoint0[1] = lm.get(4).getPoint().y;
            m.mapPoints(matRightPoint0);
            matRightPoint0[0] = (matRightPoint0[0] - scaledBounds.left < 0) ? 0 : matRightPoint0[0] - scaledBounds.left;
            matRightPoint0[1] = (matRightPoint0[1] - scaledBounds.top < 0) ? 0 : matRightPoint0[1] - scaledBounds.top;
            model_right_pre[5] = new LineMorpher.Line(matRightPoint1[0], matRightPoint1[1], matRightPoint0[0], matRightPoint0[1]);

            float[] leftPoint0 = {229, 207};
            mat.mapPoints(leftPoint0);
            model_right_post[5] = new LineMorpher.Line(rightPoint2[0], rightPoint2[1], leftPoint0[0], leftPoint0[1]);

            model_right.setSourceLines(model_right_pre);
            model_right.setTargetLines(model_right_post);

            if (model_right.getSourceLines() == null || model_right.getTargetLines() == null) return;
            // Warps the mirrored copy in place.
            model_right.warp(this.rightEyelashBitmap, this.rightEyelashBitmap.getWidth(), this.rightEyelashBitmap.getHeight());
            if (this.rightEyelashBitmap == null || this.rightEyelashBitmap.isRecycled()) {
                return;
            }
            // Scales back to the face and places mapped pattern point (229, 207) on the eye
            // bounds, as for the left eye.
            this.scaleFactor = (float) this.refDistance / (float) this.templateDistance;
            this.rightEyelashMatrix.preScale(this.scaleFactor, this.scaleFactor);
            float[] rightFinalPoint = new float[2];
            rightFinalPoint[0] = this.rightEyelashMatrix.mapRadius(229);
            rightFinalPoint[1] = this.rightEyelashMatrix.mapRadius(207);
            this.rightEyelashMatrix.postTranslate(bounds.left - rightFinalPoint[0], bounds.top - rightFinalPoint[1]);

        }

        maq.getView().rightEyelashMatrix = this.rightEyelashMatrix;
        maq.getView().isEyelashEnabled = true;
        maq.getView().rightEyelashBitmap = this.rightEyelashBitmap;
        maq.getView().eyelashPaint = eyelashPaint;
        // recompute is left true, so the next call refits both eyes unless a caller clears it
        // first.
        maq.getItem().recompute = true;
    }

    /**
     * Builds four tinted shadow layers per eye from the shadow_a..shadow_d patterns of the chosen
     * index, morphs them onto the eye outline and overlay-blends them into photoBitmap. Each eye
     * is skipped if its patch would leave the photo.
     */
    public void drawEyeshadow(MaquiagemModel maq) {
        if (maq.getFace() == null) {
            return;
        }

        MaquiagemItem item = maq.getItem();
        Face face = maq.getFace();
        Bitmap photoBitmap = this.photoBitmap;
        // Pattern index 0, or a face without landmarks, draws nothing.
        if (item.getPatternIndex() != 0 && face != null && face.getLandmarks() != null && face.getLandmarks().size() != 0) {

            List<Landmark> shadowsPoints = face.getLeftEye();

            Path path = BitmapPathUtils.createLandmarkPolygon(shadowsPoints);

            // Eye width from outline point 0 to point 4.
            this.refDistance = Math.sqrt(Math.pow(shadowsPoints.get(0).getPoint().x - shadowsPoints.get(4).getPoint().x, 2.0) + Math.pow(shadowsPoints.get(0).getPoint().y - shadowsPoints.get(4).getPoint().y, 2.0));
            double model_eye_left_x = 156.0D;
            double model_eye_left_y = 20.0D;
            this.templateDistance = Math.sqrt(Math.pow(model_eye_left_x, 2.0D) + Math.pow(model_eye_left_y, 2.0D));
            // Face-to-pattern ratio. An eye 78.6 px wide gives about 0.5, so the patterns are
            // drawn scaled down into a patch at photo scale.
            this.scaleFactor = (float) this.refDistance / (float) this.templateDistance;
            Matrix matrix = new Matrix();
            matrix.setScale(this.scaleFactor, this.scaleFactor);

            // Area covered by the scaled 600x400 pattern
            Rect bounds = BitmapPathUtils.getPathClipRect(path, photoBitmap, 0);
            // For example, at scale 0.5 the patch starts 114 px left of and 103 px above the eye
            // bounds' corner and spans 300 x 200.
            bounds.left = (int) ((float) bounds.left - 229.0F * this.scaleFactor);
            bounds.top = (int) ((float) bounds.top - 207.0F * this.scaleFactor);
            bounds.right = bounds.left + (int) (600.0F * this.scaleFactor);
            bounds.bottom = bounds.top + (int) (400.0F * this.scaleFactor);

            LineMorpher model_left = new LineMorpher();
            LineMorpher.Line[] model_left_pre = new LineMorpher.Line[6];
            LineMorpher.Line[] model_left_post = new LineMorpher.Line[6];

            // Intensity 0..100 becomes alpha 0..255, shared by the four layer paints.
            int alpha = (int) ((float) item.getIntensity() * 2.55F);
            Paint color1Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            color1Paint.setAlpha(alpha);
            // SRC_IN colour filters give each layer one of the palette's four colours while
            // keeping the layer's own alpha.
            color1Paint.setColorFilter(new PorterDuffColorFilter(MaqHelper.ColorPaletteEyelid.values()[item.getColorIndex()].getColors()[0], PorterDuff.Mode.SRC_IN));

            Paint color2Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            color2Paint.setAlpha(alpha);
            color2Paint.setColorFilter(new PorterDuffColorFilter(MaqHelper.ColorPaletteEyelid.values()[item.getColorIndex()].getColors()[1], PorterDuff.Mode.SRC_IN));

            Paint color3Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            color3Paint.setAlpha(alpha);
            color3Paint.setColorFilter(new PorterDuffColorFilter(MaqHelper.ColorPaletteEyelid.values()[item.getColorIndex()].getColors()[2], PorterDuff.Mode.SRC_IN));

            Paint color4Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            color4Paint.setAlpha(alpha);
            color4Paint.setColorFilter(new PorterDuffColorFilter(MaqHelper.ColorPaletteEyelid.values()[item.getColorIndex()].getColors()[3], PorterDuff.Mode.SRC_IN));

            float[] srcPixels;
            float[] destPixels;

            // Draws only when the whole patch fits inside the photo, since getPixels below reads
            // exactly this rect.
            if (bounds.left >= 0 && bounds.top >= 0 && bounds.right <= photoBitmap.getWidth() && bounds.bottom <= photoBitmap.getHeight()) {

                // The target points are pattern coordinates times the scale, because the layers
                // are already drawn into the patch at that scale.
                float[] bitmapLeftPoint = new float[]{229.0F * this.scaleFactor, 207.0F * this.scaleFactor};
                this.patternBitmap = BitmapFactory.decodeResource(this.context.getResources(), this.context.getResources().getIdentifier("shadow_a" + item.getPatternIndex(), "drawable", this.context.getPackageName()));
                // Transparent patch of the scaled pattern size. The layers are drawn into it with
                // matrix.
                Bitmap source = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(source);
                // Each layer is drawn twice with the same paint, which adds to its coverage under
                // the default source-over mode.
                canvas.drawBitmap(this.patternBitmap, matrix, color1Paint);
                canvas.drawBitmap(this.patternBitmap, matrix, color1Paint);
                this.patternBitmap = BitmapFactory.decodeResource(this.context.getResources(), this.context.getResources().getIdentifier("shadow_b" + item.getPatternIndex(), "drawable", this.context.getPackageName()));
                canvas.drawBitmap(this.patternBitmap, matrix, color2Paint);
                canvas.drawBitmap(this.patternBitmap, matrix, color2Paint);
                this.patternBitmap = BitmapFactory.decodeResource(this.context.getResources(), this.context.getResources().getIdentifier("shadow_c" + item.getPatternIndex(), "drawable", this.context.getPackageName()));
                canvas.drawBitmap(this.patternBitmap, matrix, color3Paint);
                canvas.drawBitmap(this.patternBitmap, matrix, color3Paint);
                this.patternBitmap = BitmapFactory.decodeResource(this.context.getResources(), this.context.getResources().getIdentifier("shadow_d" + item.getPatternIndex(), "drawable", this.context.getPackageName()));
                canvas.drawBitmap(this.patternBitmap, matrix, color4Paint);
                canvas.drawBitmap(this.patternBitmap, matrix, color4Paint);

                // The source lines use the eye points directly, shifted into the patch and clamped
                // at 0, because the patch is already at photo scale.
                srcPixels = new float[2];
                srcPixels[0] = shadowsPoints.get(0).getPoint().x;
                srcPixels[1] = shadowsPoints.get(0).getPoint().y;
                destPixels = new float[]{shadowsPoints.get(1).getPoint().x, shadowsPoints.get(1).getPoint().y};
                srcPixels[0] = (srcPixels[0] - (float) bounds.left < 0.0F) ? 0.0F : srcPixels[0] - (float) bounds.left;
                srcPixels[1] = (srcPixels[1] - (float) bounds.top < 0.0F) ? 0.0F : srcPixels[1] - (float) bounds.top;
                destPixels[0] = (destPixels[0] - (float) bounds.left < 0.0F) ? 0.0F : destPixels[0] - (float) bounds.left;
                destPixels[1] = (destPixels[1] - (float) bounds.top < 0.0F) ? 0.0F : destPixels[1] - (float) bounds.top;

                // The lines run 0→1, 1→3, 3→4, 4→5, 5→7 and 7→0, the same loop as the lash
                // fitting.
                model_left_pre[0] = new LineMorpher.Line(srcPixels[0], srcPixels[1], destPixels[0], destPixels[1]);
                srcPixels[0] = shadowsPoints.get(3).getPoint().x;
                srcPixels[1] = shadowsPoints.get(3).getPoint().y;
                srcPixels[0] = (srcPixels[0] - (float) bounds.left < 0.0F) ? 0.0F : srcPixels[0] - (float) bounds.left;
                srcPixels[1] = (srcPixels[1] - (float) bounds.top < 0.0F) ? 0.0F : srcPixels[1] - (float) bounds.top;
                float[] midPoint0 = new float[]{265.0F * this.scaleFactor, 183.0F * this.scaleFactor};
                model_left_post[0] = new LineMorpher.Line(bitmapLeftPoint[0], bitmapLeftPoint[1], midPoint0[0], midPoint0[1]);
                model_left_pre[1] = new LineMorpher.Line(destPixels[0], destPixels[1], srcPixels[0], srcPixels[1]);
                destPixels[0] = shadowsPoints.get(4).getPoint().x;
                destPixels[1] = shadowsPoints.get(4).getPoint().y;
                destPixels[0] = (destPixels[0] - (float) bounds.left < 0.0F) ? 0.0F : destPixels[0] - (float) bounds.left;
                destPixels[1] = (destPixels[1] - (float) bounds.top < 0.0F) ? 0.0F : destPixels[1] - (float) bounds.top;
                float[] midPoint1 = new float[]{329.0F * this.scaleFactor, 187.0F * this.scaleFactor};
                model_left_post[1] = new LineMorpher.Line(midPoint0[0], midPoint0[1], midPoint1[0], midPoint1[1]);
                model_left_pre[2] = new LineMorpher.Line(srcPixels[0], srcPixels[1], destPixels[0], destPixels[1]);
                float[] edgePoint0 = new float[]{385.0F * this.scaleFactor, 227.0F * this.scaleFactor};
                model_left_post[2] = new LineMorpher.Line(midPoint1[0], midPoint1[1], edgePoint0[0], edgePoint0[1]);
                srcPixels[0] = shadowsPoints.get(5).getPoint().x;
                srcPixels[1] = shadowsPoints.get(5).getPoint().y;
                srcPixels[0] = (srcPixels[0] - (float) bounds.left < 0.0F) ? 0.0F : srcPixels[0] - (float) bounds.left;
                srcPixels[1] = (srcPixels[1] - (float) bounds.top < 0.0F) ? 0.0F : srcPixels[1] - (float) bounds.top;
                model_left_pre[3] = new LineMorpher.Line(destPixels[0], destPixels[1], srcPixels[0], srcPixels[1]);
                float[] edgePoint1 = new float[]{323.0F * this.scaleFactor, 237.0F * this.scaleFactor};
                model_left_post[3] = new LineMorpher.Line(edgePoint0[0], edgePoint0[1], edgePoint1[0], edgePoint1[1]);
                destPixels[0] = shadowsPoints.get(7).getPoint().x;
                destPixels[1] = shadowsPoints.get(7).getPoint().y;
                destPixels[0] = (destPixels[0] - (float) bounds.left < 0.0F) ? 0.0F : destPixels[0] - (float) bounds.left;
                destPixels[1] = (destPixels[1] - (float) bounds.top < 0.0F) ? 0.0F : destPixels[1] - (float) bounds.top;
                model_left_pre[4] = new LineMorpher.Line(srcPixels[0], srcPixels[1], destPixels[0], destPixels[1]);
                float[] edgePoint2 = new float[]{276.0F * this.scaleFactor, 237.0F * this.scaleFactor};
                model_left_post[4] = new LineMorpher.Line(edgePoint1[0], edgePoint1[1], edgePoint2[0], edgePoint2[1]);
                srcPixels[0] = shadowsPoints.get(0).getPoint().x;
                srcPixels[1] = shadowsPoints.get(0).getPoint().y;
                srcPixels[0] = (srcPixels[0] - (float) bounds.left < 0.0F) ? 0.0F : srcPixels[0] - (float) bounds.left;
                srcPixels[1] = (srcPixels[1] - (float) bounds.top < 0.0F) ? 0.0F : srcPixels[1] - (float) bounds.top;
                model_left_pre[5] = new LineMorpher.Line(destPixels[0], destPixels[1], srcPixels[0], srcPixels[1]);
                float[] endPoint = new float[]{229.0F * this.scaleFactor, 207.0F * this.scaleFactor};
                model_left_post[5] = new LineMorpher.Line(edgePoint2[0], edgePoint2[1], endPoint[0], endPoint[1]);
                model_left.setSourceLines(model_left_pre);
                model_left.setTargetLines(model_left_post);

                if (model_left.getSourceLines() == null || model_left.getTargetLines() == null) {
                    return;
                }

                // Warps the patch in place.
                model_left.warp(source, source.getWidth(), source.getHeight());
                if (source == null) {
                    return;
                }

                // The patch and the photo rect have the same size, so one pixel count serves both
                // buffers.
                int pixelCount = source.getWidth() * source.getHeight();
                int[] photoPixels = new int[pixelCount];
                photoBitmap.getPixels(photoPixels, 0, bounds.width(), bounds.left, bounds.top, bounds.width(), bounds.height());
                int[] shadowPixels = new int[pixelCount];
                if (source != null && !source.isRecycled()) {
                    source.getPixels(shadowPixels, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());
                    // The blend result is taken from shadowPixels, which is written back into the
                    // patch before it is drawn over the photo.
                    BitmapPathUtils.blendOverlayPixels(photoPixels, shadowPixels);
                    source.setPixels(shadowPixels, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());
                }

                this.photoCanvas.drawBitmap(source, bounds.left, bounds.top, null);
            }

            // Right eye: new bounds and scale, with templateDistance reused from the left pass.
            shadowsPoints = face.getRightEye();
            path = BitmapPathUtils.createLandmarkPolygon(shadowsPoints);
            this.refDistance = Math.sqrt(Math.pow(shadowsPoints.get(0).getPoint().x - shadowsPoints.get(4).getPoint().x, 2.0) + Math.pow(shadowsPoints.get(0).getPoint().y - shadowsPoints.get(4).getPoint().y, 2.0));
            // Same ratio formula as the left eye, using this eye's width.
            this.scaleFactor = (float) this.refDistance / (float) this.templateDistance;
            matrix = new Matrix();
            matrix.setScale(this.scaleFactor, this.scaleFactor);
            bounds = BitmapPathUtils.getPathClipRect(path, photoBitmap, 0);
            bounds.left = (int) ((float) bounds.left - 229.0F * this.scaleFactor);
            bounds.top = (int) ((float) bounds.top - 207.0F * this.scaleFactor);
            bounds.right = bounds.left + (int) (600.0F * this.scaleFactor);
            bounds.bottom = bounds.top + (int) (400.0F * this.scaleFactor);
            // The same fit-inside rule as the left eye.
            if (bounds.left >= 0 && bounds.top >= 0 && bounds.right <= photoBitmap.getWidth() && bounds.bottom <= photoBitmap.getHeight()) {

                // Mirror the pattern and its reference points for the right eye
                Matrix mat = new Matrix();
                // Mirror about the patch's vertical centre line at 300 times the scale, so x
                // becomes 600 × scale - x inside the patch.
                mat.preScale(-1.0F, 1.0F, 300.0F * this.scaleFactor, 200.0F * this.scaleFactor);
                float[] bitmapRightPoint = new float[]{229.0F * this.scaleFactor, 207.0F * this.scaleFactor};
                mat.mapPoints(bitmapRightPoint);
                this.patternBitmap = BitmapFactory.decodeResource(this.context.getResources(), this.context.getResources().getIdentifier("shadow_a" + item.getPatternIndex(), "drawable", this.context.getPackageName()));
                Bitmap source = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(source);
                // The canvas matrix mirrors all four layers as they are drawn, while matrix still
                // scales them.
                canvas.setMatrix(mat);
                canvas.drawBitmap(this.patternBitmap, matrix, color1Paint);
                canvas.drawBitmap(this.patternBitmap, matrix, color1Paint);
                this.patternBitmap = BitmapFactory.decodeResource(this.context.getResources(), this.context.getResources().getIdentifier("shadow_b" + item.getPatternIndex(), "drawable", this.context.getPackageName()));
                canvas.drawBitmap(this.patternBitmap, matrix, color2Paint);
                canvas.drawBitmap(this.patternBitmap, matrix, color2Paint);
                this.patternBitmap = BitmapFactory.decodeResource(this.context.getResources(), this.context.getResources().getIdentifier("shadow_c" + item.getPatternIndex(), "drawable", this.context.getPackageName()));
                canvas.drawBitmap(this.patternBitmap, matrix, color3Paint);
                canvas.drawBitmap(this.patternBitmap, matrix, color3Paint);
                this.patternBitmap = BitmapFactory.decodeResource(this.context.getResources(), this.context.getResources().getIdentifier("shadow_d" + item.getPatternIndex(), "drawable", this.context.getPackageName()));
                canvas.drawBitmap(this.patternBitmap, matrix, color4Paint);
                canvas.drawBitmap(this.patternBitmap, matrix, color4Paint);

                srcPixels = new float[]{0.0F, 0.0F};
                destPixels = new float[]{0.0F, 0.0F};
                // The source lines run 4→3, 3→1, 1→0, 0→7, 7→5 and 5→4, and every target point
                // below is mirrored with mat.
                srcPixels[0] = shadowsPoints.get(4).getPoint().x;
                srcPixels[1] = shadowsPoints.get(4).getPoint().y;
                destPixels[0] = shadowsPoints.get(3).getPoint().x;
                destPixels[1] = shadowsPoints.get(3).getPoint().y;
                srcPixels[0] = (srcPixels[0] - (float) bounds.left < 0.0F) ? 0.0F : srcPixels[0] - (float) bounds.left;
                srcPixels[1] = (srcPixels[1] - (float) bounds.top < 0.0F) ? 0.0F : srcPixels[1] - (float) bounds.top;
                destPixels[0] = (destPixels[0] - (float) bounds.left < 0.0F) ? 0.0F : destPixels[0] - (float) bounds.left;
                destPixels[1] = (destPixels[1] - (float) bounds.top < 0.0F) ? 0.0F : destPixels[1] - (float) bounds.top;

                LineMorpher model_right = new LineMorpher();
                LineMorpher.Line[] model_right_pre = new LineMorpher.Line[6];
                LineMorpher.Line[] model_right_post = new LineMorpher.Line[6];
                model_right_pre[0] = new LineMorpher.Line(srcPixels[0], srcPixels[1], destPixels[0], destPixels[1]);
                srcPixels[0] = shadowsPoints.get(1).getPoint().x;
                srcPixels[1] = shadowsPoints.get(1).getPoint().y;
                srcPixels[0] = (srcPixels[0] - (float) bounds.left < 0.0F) ? 0.0F : srcPixels[0] - (float) bounds.left;
                srcPixels[1] = (srcPixels[1] - (float) bounds.top < 0.0F) ? 0.0F : srcPixels[1] - (float) bounds.top;
                float[] midPoint0 = new float[]{265.0F * this.scaleFactor, 183.0F * this.scaleFactor};
                mat.mapPoints(midPoint0);
                model_right_post[0] = new LineMorpher.Line(bitmapRightPoint[0], bitmapRightPoint[1], midPoint0[0], midPoint0[1]);
                model_right_pre[1] = new LineMorpher.Line(destPixels[0], destPixels[1], srcPixels[0], srcPixels[1]);
                destPixels[0] = shadowsPoints.get(0).getPoint().x;
                destPixels[1] = shadowsPoints.get(0).getPoint().y;
                destPixels[0] = (destPixels[0] - (float) bounds.left < 0.0F) ? 0.0F : destPixels[0] - (float) bounds.left;
                destPixels[1] = (destPixels[1] - (float) bounds.top < 0.0F) ? 0.0F : destPixels[1] - (float) bounds.top;
                float[] midPoint1 = new float[]{329.0F * this.scaleFactor, 187.0F * this.scaleFactor};
                mat.mapPoints(midPoint1);
                model_right_post[1] = new LineMorpher.Line(midPoint0[0], midPoint0[1], midPoint1[0], midPoint1[1]);
                model_right_pre[2] = new LineMorpher.Line(srcPixels[0], srcPixels[1], destPixels[0], destPixels[1]);
                float[] edgePoint0 = new float[]{385.0F * this.scaleFactor, 227.0F * this.scaleFactor};
                mat.mapPoints(edgePoint0);
                model_right_post[2] = new LineMorpher.Line(midPoint1[0], midPoint1[1], edgePoint0[0], edgePoint0[1]);
                srcPixels[0] = shadowsPoints.get(7).getPoint().x;
                srcPixels[1] = shadowsPoints.get(7).getPoint().y;
                srcPixels[0] = (srcPixels[0] - (float) bounds.left < 0.0F) ? 0.0F : srcPixels[0] - (float) bounds.left;
                srcPixels[1] = (srcPixels[1] - (float) bounds.top < 0.0F) ? 0.0F : srcPixels[1] - (float) bounds.top;
                model_right_pre[3] = new LineMorpher.Line(destPixels[0], destPixels[1], srcPixels[0], srcPixels[1]);
                float[] edgePoint1 = new float[]{323.0F * this.scaleFactor, 237.0F * this.scaleFactor};
                mat.mapPoints(edgePoint1);
                model_right_post[3] = new LineMorpher.Line(edgePoint0[0], edgePoint0[1], edgePoint1[0], edgePoint1[1]);
                destPixels[0] = shadowsPoints.get(5).getPoint().x;
                destPixels[1] = shadowsPoints.get(5).getPoint().y;
                destPixels[0] = (destPixels[0] - (float) bounds.left < 0.0F) ? 0.0F : destPixels[0] - (float) bounds.left;
                destPixels[1] = (destPixels[1] - (float) bounds.top < 0.0F) ? 0.0F : destPixels[1] - (float) bounds.top;
                model_right_pre[4] = new LineMorpher.Line(srcPixels[0], srcPixels[1], destPixels[0], destPixels[1]);
                float[] edgePoint2 = new float[]{276.0F * this.scaleFactor, 237.0F * this.scaleFactor};
                mat.mapPoints(edgePoint2);
                model_right_post[4] = new LineMorpher.Line(edgePoint1[0], edgePoint1[1], edgePoint2[0], edgePoint2[1]);
                srcPixels[0] = shadowsPoints.get(4).getPoint().x;
                srcPixels[1] = shadowsPoints.get(4).getPoint().y;
                srcPixels[0] = (srcPixels[0] - (float) bounds.left < 0.0F) ? 0.0F : srcPixels[0] - (float) bounds.left;
                srcPixels[1] = (srcPixels[1] - (float) bounds.top < 0.0F) ? 0.0F : srcPixels[1] - (float) bounds.top;
                model_right_pre[5] = new LineMorpher.Line(destPixels[0], destPixels[1], srcPixels[0], srcPixels[1]);
                float[] endPoint = new float[]{229.0F * this.scaleFactor, 207.0F * this.scaleFactor};
                mat.mapPoints(endPoint);
                model_right_post[5] = new LineMorpher.Line(edgePoint2[0], edgePoint2[1], endPoint[0], endPoint[1]);
                model_right.setSourceLines(model_right_pre);
                model_right.setTargetLines(model_right_post);

                // The right eye blends only when both line sets exist; the left pass returns
                // instead.
                if (model_right.getSourceLines() != null && model_right.getTargetLines() != null) {
                    model_right.warp(source, source.getWidth(), source.getHeight());
                    if (source != null && !source.isRecycled()) {
                        int pixelCount = source.getWidth() * source.getHeight();
                        int[] photoPixels = new int[pixelCount];
                        photoBitmap.getPixels(photoPixels, 0, bounds.width(), bounds.left, bounds.top, bounds.width(), bounds.height());
                        int[] shadowPixels = new int[pixelCount];
                        if (source != null && !source.isRecycled()) {
                            source.getPixels(shadowPixels, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());
                            BitmapPathUtils.blendOverlayPixels(photoPixels, shadowPixels);
                            source.setPixels(shadowPixels, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());
                        }

                        // Overlay-blended patch drawn at its photo position.
                        this.photoCanvas.drawBitmap(source, bounds.left, bounds.top, null);
                    }
                }
            }
        }
    }

    /**
     * Same fitting as drawEyelashes, but with the eyeline patterns and the eyeline fields on the
     * view. The paint is tinted from the ColorPaletteEyelash colours.
     */
    public void drawEyeline(MaquiagemModel maq) {
        if (maq.getFace() == null) {
            return;
        }

        // Pattern index 0 turns the liner off on the view.
        if (maq.getItem().getPatternIndex() == 0) {
            maq.getView().isEyelineEnabled = false;
            return;
        }

        if (maq.getItem().recompute) {
            this.leftEyelineMatrix = new Matrix();
            List<Landmark> lm = maq.getFace().getLeftEye();
            Path eye = BitmapPathUtils.createLandmarkPolygon(lm);
            Rect bounds = BitmapPathUtils.getPathClipRect(eye, this.photoBitmap, 0);
            this.refDistance = Math.sqrt(Math.pow(lm.get(0).getPoint().x - lm.get(4).getPoint().x, 2.0) + Math.pow(lm.get(0).getPoint().y - lm.get(4).getPoint().y, 2.0));
            // Eye-corner offset in the pattern bitmap
            double model_eye_left_x = 156;
            double model_eye_left_y = 20;
            this.templateDistance = Math.sqrt(Math.pow(model_eye_left_x, 2.0) + Math.pow(model_eye_left_y, 2.0));
            // Pattern-to-face ratio, about 2.0 for an eye 78.6 px wide.
            this.scaleFactor = (float) this.templateDistance / (float) this.refDistance;
            Matrix m = new Matrix();
            m.setScale(this.scaleFactor, this.scaleFactor, bounds.centerX(), bounds.centerY());
            eye.transform(m);
            Rect scaledBounds = BitmapPathUtils.getPathClipRect(eye, this.photoBitmap, 0);
            scaledBounds.left = scaledBounds.left - 229;
            scaledBounds.top = scaledBounds.top - 207;

            float[] bitmapLeftPoint = {229, 207};
            patternBitmap = BitmapFactory.decodeResource(this.context.getResources(), MaqHelper.PatternPaletteEyeline.values()[maq.getItem().getPatternIndex()].getDrawableId());
            // Mutable copy for the in-place morph. patternBitmap itself is mirrored for the right
            // eye below.
            leftEyelineBitmap = patternBitmap.copy(patternBitmap.getConfig(), true);

            float[] matLeftPoint0 = new float[2];
            float[] matLeftPoint1 = new float[2];
            matLeftPoint0[0] = lm.get(0).getPoint().x;
            matLeftPoint0[1] = lm.get(0).getPoint().y;
            m.mapPoints(matLeftPoint0);
            matLeftPoint1[0] = lm.get(1).getPoint().x;
            matLeftPoint1[1] = lm.get(1).getPoint().y;
            m.mapPoints(matLeftPoint1);
            matLeftPoint0[0] = (matLeftPoint0[0] - (float) scaledBounds.left < 0) ? 0 : matLeftPoint0[0] - (float) scaledBounds.left;
            matLeftPoint0[1] = (matLeftPoint0[1] - (float) scaledBounds.top < 0) ? 0 : matLeftPoint0[1] - (float) scaledBounds.top;
            matLeftPoint1[0] = (matLeftPoint1[0] - (float) scaledBounds.left < 0) ? 0 : matLeftPoint1[0] - (float) scaledBounds.left;
            matLeftPoint1[1] = (matLeftPoint1[1] - (float) scaledBounds.top < 0) ? 0 : matLeftPoint1[1] - (float) scaledBounds.top;
            LineMorpher model_left = new LineMorpher();
            LineMorpher.Line[] model_left_pre = new LineMorpher.Line[6];
            LineMorpher.Line[] model_left_post = new LineMorpher.Line[6];
            model_left_pre[0] = new LineMorpher.Line(matLeftPoint0[0], matLeftPoint0[1], matLeftPoint1[0], matLeftPoint1[1]);
            matLeftPoint0[0] = lm.get(3).getPoint().x;
            matLeftPoint0[1] = lm.get(3).getPoint().y;
            m.mapPoints(matLeftPoint0);
            matLeftPoint0[0] = (matLeftPoint0[0] - (float) scaledBounds.left < 0) ? 0 : matLeftPoint0[0] - (float) scaledBounds.left;
            matLeftPoint0[1] = (matLeftPoint0[1] - (float) scaledBounds.top < 0) ? 0 : matLeftPoint0[1] - (float) scaledBounds.top;
            float[] midleftPoint0 = {265, 183};
            model_left_post[0] = new LineMorpher.Line(bitmapLeftPoint[0], bitmapLeftPoint[1], midleftPoint0[0], midleftPoint0[1]);
            model_left_pre[1] = new LineMorpher.Line(matLeftPoint1[0], matLeftPoint1[1], matLeftPoint0[0], matLeftPoint0[1]);
            matLeftPoint1[0] = lm.get(4).getPoint().x;
            matLeftPoint1[1] = lm.get(4).getPoint().y;
            m.mapPoints(matLeftPoint1);
            matLeftPoint1[0] = (matLeftPoint1[0] - (float) scaledBounds.left < 0) ? 0 : matLeftPoint1[0] - (float) scaledBounds.left;
            matLeftPoint1[1] = (matLeftPoint1[1] - (float) scaledBounds.top < 0) ? 0 : matLeftPoint1[1] - (float) scaledBounds.top;
            float[] midRightPoint = {329, 187};
            model_left_post[1] = new LineMorpher.Line(midleftPoint0[0], midleftPoint0[1], midRightPoint[0], midRightPoint[1]);
            model_left_pre[2] = new LineMorpher.Line(matLeftPoint0[0], matLeftPoint0[1], matLeftPoint1[0], matLeftPoint1[1]);
            float[] rightPoint0 = {385, 227};
            model_left_post[2] = new LineMorpher.Line(midRightPoint[0], midRightPoint[1], rightPoint0[0], rightPoint0[1]);
            matLeftPoint0[0] = lm.get(5).getPoint().x;
            matLeftPoint0[1] = lm.get(5).getPoint().y;
            m.mapPoints(matLeftPoint0);
            matLeftPoint0[0] = (matLeftPoint0[0] - (float) scaledBounds.left < 0) ? 0 : matLeftPoint0[0] - (float) scaledBounds.left;
            matLeftPoint0[1] = (matLeftPoint0[1] - (float) scaledBounds.top < 0) ? 0 : matLeftPoint0[1] - (float) scaledBounds.top;
            model_left_pre[3] = new LineMorpher.Line(matLeftPoint1[0], matLeftPoint1[1], matLeftPoint0[0], matLeftPoint0[1]);
            float[] rightPoint1 = {323, 237};
            model_left_post[3] = new LineMorpher.Line(rightPoint0[0], rightPoint0[1], rightPoint1[0], rightPoint1[1]);
            matLeftPoint1[0] = lm.get(7).getPoint().x;
            matLeftPoint1[1] = lm.get(7).getPoint().y;
            m.mapPoints(matLeftPoint1);
            matLeftPoint1[0] = (matLeftPoint1[0] - (float) scaledBounds.left < 0) ? 0 : matLeftPoint1[0] - (float) scaledBounds.left;
            matLeftPoint1[1] = (matLeftPoint1[1] - (float) scaledBounds.top < 0) ? 0 : matLeftPoint1[1] - (float) scaledBounds.top;
            model_left_pre[4] = new LineMorpher.Line(matLeftPoint0[0], matLeftPoint0[1], matLeftPoint1[0], matLeftPoint1[1]);
            float[] rightPoint2 = {276, 237};
            model_left_post[4] = new LineMorpher.Line(rightPoint1[0], rightPoint1[1], rightPoint2[0], rightPoint2[1]);
            matLeftPoint0[0] = lm.get(0).getPoint().x;
            matLeftPoint0[1] = lm.get(0).getPoint().y;
            m.mapPoints(matLeftPoint0);
            matLeftPoint0[0] = (matLeftPoint0[0] - (float) scaledBounds.left < 0) ? 0 : matLeftPoint0[0] - (float) scaledBounds.left;
            matLeftPoint0[1] = (matLeftPoint0[1] - (float) scaledBounds.top < 0) ? 0 : matLeftPoint0[1] - (float) scaledBounds.top;
            model_left_pre[5] = new LineMorpher.Line(matLeftPoint1[0], matLeftPoint1[1], matLeftPoint0[0], matLeftPoint0[1]);
            float[] leftPoint0 = {229, 207};
            model_left_post[5] = new LineMorpher.Line(rightPoint2[0], rightPoint2[1], leftPoint0[0], leftPoint0[1]);
            model_left.setSourceLines(model_left_pre);
            model_left.setTargetLines(model_left_post);

            if (model_left.getSourceLines() == null || model_left.getTargetLines() == null) return;
            // Warps leftEyelineBitmap in place.
            model_left.warp(this.leftEyelineBitmap, this.leftEyelineBitmap.getWidth(), this.leftEyelineBitmap.getHeight());

            if (this.leftEyelineBitmap == null || this.leftEyelineBitmap.isRecycled()) {
                return;
            }
            // Back to the face-to-pattern ratio to place the morphed pattern.
            this.scaleFactor = (float) this.refDistance / (float) this.templateDistance;
            this.leftEyelineMatrix.preScale(this.scaleFactor, this.scaleFactor);
            float[] leftFinalPoint = new float[2];
            leftFinalPoint[0] = this.leftEyelineMatrix.mapRadius(229);
            leftFinalPoint[1] = this.leftEyelineMatrix.mapRadius(207);
            // The scaled pattern point (229, 207) is placed on the eye bounds' top-left.
            this.leftEyelineMatrix.postTranslate(bounds.left - leftFinalPoint[0], bounds.top - leftFinalPoint[1]);

        }
        Paint eyelashPaint = new Paint();
        eyelashPaint.setAlpha((int) (maq.getItem().getIntensity() * 2.55F));
        // Intensity 0..100 becomes alpha 0..255, and SRC_ATOP keeps the liner's own alpha while
        // tinting it.
        eyelashPaint.setColorFilter(new PorterDuffColorFilter(MaqHelper.ColorPaletteEyelash.values()[maq.getItem().getColorIndex()].getColor(), PorterDuff.Mode.SRC_ATOP));
        maq.getView().leftEyelineMatrix = this.leftEyelineMatrix;
        maq.getView().isEyelineEnabled = true;
        maq.getView().leftEyelineBitmap = this.leftEyelineBitmap;
        // The same paint object serves both eyes and is stored again after the right-eye block.
        maq.getView().eyelinePaint = eyelashPaint;

        if (maq.getItem().recompute) {
            this.rightEyelineMatrix = new Matrix();
            List<Landmark> lm = maq.getFace().getRightEye();
            Path eye = BitmapPathUtils.createLandmarkPolygon(lm);
            Rect bounds = BitmapPathUtils.getPathClipRect(eye, this.photoBitmap, 0);
            this.refDistance = Math.sqrt(Math.pow(lm.get(0).getPoint().x - lm.get(4).getPoint().x, 2.0) + Math.pow(lm.get(0).getPoint().y - lm.get(4).getPoint().y, 2.0));
            // Reuses templateDistance from the left-eye block.
            this.scaleFactor = (float) this.templateDistance / (float) this.refDistance;
            Matrix m = new Matrix();
            m.setScale(this.scaleFactor, this.scaleFactor, bounds.centerX(), bounds.centerY());
            eye.transform(m);
            Rect scaledBounds = BitmapPathUtils.getPathClipRect(eye, this.photoBitmap, 0);
            scaledBounds.left = scaledBounds.left - 229;
            scaledBounds.top = scaledBounds.top - 207;

            // Mirror the pattern and its reference points for the right eye
            Matrix mat = new Matrix();
            // x becomes 600 - x, as in the lash code.
            mat.preScale(-1.0F, 1.0F, 300, 200);
            float[] bitmapRightPoint = {229, 207};
            mat.mapPoints(bitmapRightPoint);

            // Mirrored copy of the pattern decoded in the left-eye block.
            this.rightEyelineBitmap = Bitmap.createBitmap(this.patternBitmap, 0, 0, this.patternBitmap.getWidth(), this.patternBitmap.getHeight(), mat, true);

            float[] matRightPoint0 = new float[2];
            float[] matRightPoint1 = new float[2];
            // The right eye is traced in mirrored order 4→3, 3→1, 1→0, 0→7, 7→5, 5→4.
            matRightPoint0[0] = lm.get(4).getPoint().x;
            matRightPoint0[1] = lm.get(4).getPoint().y;
            m.mapPoints(matRightPoint0);
            matRightPoint1[0] = lm.get(3).getPoint().x;
            matRightPoint1[1] = lm.get(3).getPoint().y;
            m.mapPoints(matRightPoint1);
            matRightPoint0[0] = (matRightPoint0[0] - scaledBounds.left < 0) ? 0 : matRightPoint0[0] - scaledBounds.left;
            matRightPoint0[1] = (matRightPoint0[1] - scaledBounds.top < 0) ? 0 : matRightPoint0[1] - scaledBounds.top;
            matRightPoint1[0] = (matRightPoint1[0] - scaledBounds.left < 0) ? 0 : matRightPoint1[0] - scaledBounds.left;
            matRightPoint1[1] = (matRightPoint1[1] - scaledBounds.top < 0) ? 0 : matRightPoint1[1] - scaledBounds.top;
            LineMorpher model_right = new LineMorpher();
            LineMorpher.Line[] model_right_pre = new LineMorpher.Line[6];
            LineMorpher.Line[] model_right_post = new LineMorpher.Line[6];
            model_right_pre[0] = new LineMorpher.Line(matRightPoint0[0], matRightPoint0[1], matRightPoint1[0], matRightPoint1[1]);

            matRightPoint0[0] = lm.get(1).getPoint().x;
            matRightPoint0[1] = lm.get(1).getPoint().y;
            m.mapPoints(matRightPoint0);
            matRightPoint0[0] = (matRightPoint0[0] - scaledBounds.left < 0) ? 0 : matRightPoint0[0] - scaledBounds.left;
            matRightPoint0[1] = (matRightPoint0[1] - scaledBounds.top < 0) ? 0 : matRightPoint0[1] - scaledBounds.top;
            float[] midleftPoint0 = {265, 183};
            mat.mapPoints(midleftPoint0);
            model_right_post[0] = new LineMorpher.Line(bitmapRightPoint[0], bitmapRightPoint[1], midleftPoint0[0], midleftPoint0[1]);
            model_right_pre[1] = new LineMorpher.Line(matRightPoint1[0], matRightPoint1[1], matRightPoint0[0], matRightPoint0[1]);

            matRightPoint1[0] = lm.get(0).getPoint().x;
            matRightPoint1[1] = lm.get(0).getPoint().y;
            m.mapPoints(matRightPoint1);
            matRightPoint1[0] = (matRightPoint1[0] - scaledBounds.left < 0) ? 0 : matRightPoint1[0] - scaledBounds.left;
            matRightPoint1[1] = (matRightPoint1[1] - scaledBounds.top < 0) ? 0 : matRightPoint1[1] - scaledBounds.top;
            float[] midRightPoint = {329, 187};
            mat.mapPoints(midRightPoint);
            model_right_post[1] = new LineMorpher.Line(midleftPoint0[0], midleftPoint0[1], midRightPoint[0], midRightPoint[1]);
            model_right_pre[2] = new LineMorpher.Line(matRightPoint0[0], matRightPoint0[1], matRightPoint1[0], matRightPoint1[1]);

            float[] rightPoint0 = {385, 227};
            mat.mapPoints(rightPoint0);
            model_right_post[2] = new LineMorpher.Line(midRightPoint[0], midRightPoint[1], rightPoint0[0], rightPoint0[1]);

            matRightPoint0[0] = lm.get(7).getPoint().x;
            matRightPoint0[1] = lm.get(7).getPoint().y;
            m.mapPoints(matRightPoint0);
            matRightPoint0[0] = (matRightPoint0[0] - scaledBounds.left < 0) ? 0 : matRightPoint0[0] - scaledBounds.left;
            matRightPoint0[1] = (matRightPoint0[1] - scaledBounds.top < 0) ? 0 : matRightPoint0[1] - scaledBounds.top;
            model_right_pre[3] = new LineMorpher.Line(matRightPoint1[0], matRightPoint1[1], matRightPoint0[0], matRightPoint0[1]);

            float[] rightPoint1 = {323, 237};
            mat.mapPoints(rightPoint1);
            model_right_post[3] = new LineMorpher.Line(rightPoint0[0], rightPoint0[1], rightPoint1[0], rightPoint1[1]);

            matRightPoint1[0] = lm.get(5).getPoint().x;
            matRightPoint1[1] = lm.get(5).getPoint().y;
            m.mapPoints(matRightPoint1);
            matRightPoint1[0] = (matRightPoint1[0] - scaledBounds.left < 0) ? 0 : matRightPoint1[0] - scaledBounds.left;
            matRightPoint1[1] = (matRightPoint1[1] - scaledBounds.top < 0) ? 0 : matRightPoint1[1] - scaledBounds.top;
            model_right_pre[4] = new LineMorpher.Line(matRightPoint0[0], matRightPoint0[1], matRightPoint1[0], matRightPoint1[1]);

            float[] rightPoint2 = {276, 237};
            mat.mapPoints(rightPoint2);
            model_right_post[4] = new LineMorpher.Line(rightPoint1[0], rightPoint1[1], rightPoint2[0], rightPoint2[1]);

            matRightPoint0[0] = lm.get(4).getPoint().x;
            matRightPoint0[1] = lm.get(4).getPoint().y;
            m.mapPoints(matRightPoint0);
            matRightPoint0[0] = (matRightPoint0[0] - scaledBounds.left < 0) ? 0 : matRightPoint0[0] - scaledBounds.left;
            matRightPoint0[1] = (matRightPoint0[1] - scaledBounds.top < 0) ? 0 : matRightPoint0[1] - scaledBounds.top;
            model_right_pre[5] = new LineMorpher.Line(matRightPoint1[0], matRightPoint1[1], matRightPoint0[0], matRightPoint0[1]);

            float[] leftPoint0 = {229, 207};
            mat.mapPoints(leftPoint0);
            model_right_post[5] = new LineMorpher.Line(rightPoint2[0], rightPoint2[1], leftPoint0[0], leftPoint0[1]);

            model_right.setSourceLines(model_right_pre);
            model_right.setTargetLines(model_right_post);

            if (model_right.getSourceLines() == null || model_right.getTargetLines() == null) return;
            // Warps the mirrored liner in place.
            model_right.warp(this.rightEyelineBitmap, this.rightEyelineBitmap.getWidth(), this.rightEyelineBitmap.getHeight());
            if (this.rightEyelineBitmap == null || this.rightEyelineBitmap.isRecycled()) {
                return;
            }
            // Back to the face-to-pattern ratio for placement.
            this.scaleFactor = (float) this.refDistance / (float) this.templateDistance;
            this.rightEyelineMatrix.preScale(this.scaleFactor, this.scaleFactor);
            float[] rightFinalPoint = new float[2];
            rightFinalPoint[0] = this.rightEyelineMatrix.mapRadius(229);
            rightFinalPoint[1] = this.rightEyelineMatrix.mapRadius(207);
            this.rightEyelineMatrix.postTranslate(bounds.left - rightFinalPoint[0], bounds.top - rightFinalPoint[1]);

        }

        maq.getView().rightEyelineMatrix = this.rightEyelineMatrix;
        maq.getView().isEyelineEnabled = true;
        maq.getView().rightEyelineBitmap = this.rightEyelineBitmap;
        maq.getView().eyelinePaint = eyelashPaint;
        // Left true, so the next call refits both eyes unless a caller clears it.
        maq.getItem().recompute = true;
    }

    /**
     * Each brow has two parts. First, a cached patch is filled by MaquiagemJNI.seamlessClone from the photo
     * inside an outline around the brow, and drawn with the secondary intensity. Second, a brow
     * pattern is placed by a matrix built from its two anchor points and handed to the view with
     * the main intensity. Patterns and matrices are rebuilt only when recompute is set; the
     * patches are rebuilt only after clearBrowCache.
     */
    public void drawEyebrows(MaquiagemModel maq) {
        // No face: the view is left unchanged.
        if (maq.getFace() == null) {
            return;
        }

        Face face = maq.getFace();
        MaquiagemView overlayView = maq.getView();
        // Pattern index 0, or any missing or empty brow or eye list, turns brows off.
        if (maq.getItem().getPatternIndex() == 0 || face == null || face.getLeftEyebrow() == null || face.getLeftEye() == null || face.getLeftEyebrow().size() == 0 || face.getLeftEye().size() == 0 || face.getRightEyebrow() == null || face.getRightEye() == null || face.getRightEyebrow().size() == 0 || face.getRightEye().size() == 0) {
            overlayView.isEyebrowEnabled = false;
            return;
        }

        // Outline around the left eyebrow, pushed away from the brow toward eye, contour and the other brow
        List<Landmark> leftPoints = new ArrayList<>();

        PointF point1 = new PointF();
        // Each outline point starts at a brow point and moves part of the way toward a nearby eye,
        // contour or other-brow landmark, or away from the opposite brow point. Values are
        // truncated to whole pixels.
        point1.x = (int) (face.getLeftEyebrow().get(0).getPoint().x + (face.getLeftEye().get(0).getPoint().x - face.getLeftEyebrow().get(0).getPoint().x) / 2.0F);
        point1.y = (int) (face.getLeftEyebrow().get(0).getPoint().y + (face.getLeftEye().get(0).getPoint().y - face.getLeftEyebrow().get(0).getPoint().y) / 2.0F);
        leftPoints.add(new Landmark(point1, 0));

        PointF point2 = new PointF();
        point2.x = (int) (face.getLeftEyebrow().get(0).getPoint().x + (face.getContour().get(0).getPoint().x - face.getLeftEyebrow().get(0).getPoint().x) / 3.0F);
        point2.y = (int) (face.getLeftEyebrow().get(0).getPoint().y + (face.getContour().get(0).getPoint().y - face.getLeftEyebrow().get(0).getPoint().y) / 3.0F);
        leftPoints.add(new Landmark(point2, 0));

        PointF point3 = new PointF();
        point3.x = (int) (face.getLeftEyebrow().get(1).getPoint().x + (face.getContour().get(42).getPoint().x - face.getLeftEyebrow().get(1).getPoint().x) / 3.0F);
        point3.y = (int) (face.getLeftEyebrow().get(1).getPoint().y + (face.getContour().get(42).getPoint().y - face.getLeftEyebrow().get(1).getPoint().y) / 4.0F);
        leftPoints.add(new Landmark(point3, 0));

        // This point moves away from brow point 6: brow 2 at x 100 and brow 6 at x 130 give x 90.
        PointF point4 = new PointF();
        point4.x = (int) (face.getLeftEyebrow().get(2).getPoint().x - (face.getLeftEyebrow().get(6).getPoint().x - face.getLeftEyebrow().get(2).getPoint().x) / 3.0F);
        point4.y = (int) (face.getLeftEyebrow().get(2).getPoint().y - (face.getLeftEyebrow().get(6).getPoint().y - face.getLeftEyebrow().get(2).getPoint().y) / 3.0F);
        leftPoints.add(new Landmark(point4, 0));

        PointF point5 = new PointF();
        point5.x = (int) (face.getLeftEyebrow().get(3).getPoint().x - (face.getLeftEyebrow().get(5).getPoint().x - face.getLeftEyebrow().get(3).getPoint().x) / 3.0F);
        point5.y = (int) (face.getLeftEyebrow().get(3).getPoint().y - (face.getLeftEyebrow().get(5).getPoint().y - face.getLeftEyebrow().get(3).getPoint().y) / 3.0F);
        leftPoints.add(new Landmark(point5, 0));

        PointF point6 = new PointF();
        point6.x = (int) (face.getLeftEyebrow().get(4).getPoint().x + (face.getRightEyebrow().get(0).getPoint().x - face.getLeftEyebrow().get(4).getPoint().x) / 4.0F);
        point6.y = (int) (face.getLeftEyebrow().get(4).getPoint().y + (face.getRightEyebrow().get(0).getPoint().y - face.getLeftEyebrow().get(4).getPoint().y) / 4.0F);
        leftPoints.add(new Landmark(point6, 0));

        PointF point7 = new PointF();
        // x moves the full distance to eye point 4 while y moves only half, so this point sits at
        // the eye corner's x.
        point7.x = (int) (face.getLeftEyebrow().get(4).getPoint().x + (face.getLeftEye().get(4).getPoint().x - face.getLeftEyebrow().get(4).getPoint().x) / 1.0F);
        point7.y = (int) (face.getLeftEyebrow().get(4).getPoint().y + (face.getLeftEye().get(4).getPoint().y - face.getLeftEyebrow().get(4).getPoint().y) / 2.0F);
        leftPoints.add(new Landmark(point7, 0));

        PointF point8 = new PointF();
        point8.x = (int) (face.getLeftEyebrow().get(5).getPoint().x + (face.getLeftEye().get(3).getPoint().x - face.getLeftEyebrow().get(5).getPoint().x) / 3.0F);
        point8.y = (int) (face.getLeftEyebrow().get(5).getPoint().y + (face.getLeftEye().get(3).getPoint().y - face.getLeftEyebrow().get(5).getPoint().y) / 3.0F);
        leftPoints.add(new Landmark(point8, 0));

        PointF point9 = new PointF();
        point9.x = (int) (face.getLeftEyebrow().get(6).getPoint().x + (face.getLeftEye().get(2).getPoint().x - face.getLeftEyebrow().get(6).getPoint().x) / 3.0F);
        point9.y = (int) (face.getLeftEyebrow().get(6).getPoint().y + (face.getLeftEye().get(2).getPoint().y - face.getLeftEyebrow().get(6).getPoint().y) / 3.0F);
        leftPoints.add(new Landmark(point9, 0));

        PointF point10 = new PointF();
        point10.x = (int) (face.getLeftEyebrow().get(7).getPoint().x + (face.getLeftEye().get(1).getPoint().x - face.getLeftEyebrow().get(7).getPoint().x) / 3.0F);
        point10.y = (int) (face.getLeftEyebrow().get(7).getPoint().y + (face.getLeftEye().get(1).getPoint().y - face.getLeftEyebrow().get(7).getPoint().y) / 3.0F);
        leftPoints.add(new Landmark(point10, 0));

        // 10 points as x, y pairs for FaceOutlinePath.
        float[] leftBrow = new float[20];

        int i;
        for (i = 0; i < leftPoints.size(); ++i) {
            PointF p = leftPoints.get(i).getPoint();
            // Points are clamped into the photo before they feed the path, the bounds and the
            // outline.
            p.x = Math.min(Math.max(p.x, 0.0F), this.photoBitmap.getWidth());
            p.y = Math.min(Math.max(p.y, 0.0F), this.photoBitmap.getHeight());
            leftBrow[i * 2] = p.x;
            leftBrow[i * 2 + 1] = p.y;
        }

        Path leftPath = new Path();
        leftPath.moveTo(leftPoints.get(0).getPoint().x, leftPoints.get(0).getPoint().y);
        // Starts inverted so that the first point sets all four edges.
        Rect leftBounds = new Rect(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
        for (Landmark p : leftPoints) {
            leftPath.lineTo(p.getPoint().x, p.getPoint().y);
            if (leftBounds.left > p.getPoint().x) leftBounds.left = (int) p.getPoint().x;
            if (leftBounds.top > p.getPoint().y) leftBounds.top = (int) p.getPoint().y;
            if (leftBounds.right < p.getPoint().x) leftBounds.right = (int) p.getPoint().x;
            if (leftBounds.bottom < p.getPoint().y) leftBounds.bottom = (int) p.getPoint().y;
        }

        leftPath.lineTo(leftPoints.get(0).getPoint().x, leftPoints.get(0).getPoint().y);

        // The patch is rebuilt only when it is missing or recycled.
        if ((this.leftBrowCache == null || this.leftBrowCache.isRecycled()) && this.photoBitmap != null && !this.photoBitmap.isRecycled()) {
            // Patch rect: a quarter width to the left, half a height above, 1.5 times as wide and
            // twice as high, limited to the photo. Bounds x 100..200 and y 50..90 give left 75,
            // top 30, width 150 and height 80.
            int left = Math.max(leftBounds.left - leftBounds.width() / 4, 0);
            int top = Math.max(leftBounds.top - leftBounds.height() / 2, 0);
            // The -1 keeps the crop one pixel inside the right and bottom edges.
            int width1 = Math.min((int) ((float) leftBounds.width() * 1.5f), this.photoBitmap.getWidth() - left - 1);
            int height = Math.min(leftBounds.height() * 2, this.photoBitmap.getHeight() - top - 1);

            // Mutable copy, because seamlessClone writes into it.
            this.leftBrowCache = Bitmap.createBitmap(this.photoBitmap, left, top, width1, height).copy(Bitmap.Config.ARGB_8888, true);

            // true builds the outline for the left brow; the right side passes false.
            FaceOutlinePath outlinePath = new FaceOutlinePath(leftBrow, this.photoBitmap, true);
            // A RenderScript context is created for the offset-path step and destroyed straight
            // after it.
            RenderScript rs = RenderScript.create(this.context);
            Path outlinedPath = outlinePath.createOffsetPath(new HistogramFaceLandmarks(rs), rs, this.photoBitmap);
            rs.destroy();
            RectF bounds = new RectF();
            // The offset path's bounds are clamped to the photo and then used to crop both the
            // mask and the photo region.
            outlinedPath.computeBounds(bounds, true);
            bounds.left = Math.max(bounds.left, 0);
            bounds.top = Math.max(bounds.top, 0);
            bounds.right = Math.min(bounds.right, this.photoBitmap.getWidth());
            bounds.bottom = Math.min(bounds.bottom, this.photoBitmap.getHeight());

            Rect rect = new Rect((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            // Moves the path into the crop's local coordinates.
            outlinedPath.offset(-rect.left, -rect.top);

            Bitmap mask = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
            Bitmap photo = Bitmap.createBitmap(this.photoBitmap, rect.left, rect.top, rect.width(), rect.height());
            Canvas maskCanvas = new Canvas(mask);
            Paint whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            whitePaint.setColor(0xffffffff);
            // Opaque white inside the outline and transparent elsewhere.
            maskCanvas.drawPath(outlinedPath, whitePaint);

            Bitmap cache = this.leftBrowCache;
            // Fills the cached patch from the cropped photo region under the mask, centred in the
            // patch.
            MaquiagemJNI.seamlessClone(cache, photo, mask, cache.getWidth() / 2, this.leftBrowCache.getHeight() / 2);
            mask.recycle();
            photo.recycle();
        }

        Paint browPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Patch alpha comes from the secondary intensity, 0..100 to 0..255.
        browPaint.setAlpha((int) ((float) maq.getItem().getSecondaryIntensity() * 2.55F));

        if (this.leftBrowCache != null && !this.leftBrowCache.isRecycled()) {
            // Same formula as when the patch was built, so the patch lands where it was cut.
            int cacheLeft = Math.max(leftBounds.left - leftBounds.width() / 4, 0);
            int cacheTop = Math.max(leftBounds.top - leftBounds.height() / 2, 0);
            this.photoCanvas.drawBitmap(this.leftBrowCache, cacheLeft, cacheTop, browPaint);
        }

        Paint eyebrowPaint = new Paint();
        // The brow pattern is tinted with SRC_ATOP in the palette colour; its alpha comes from the
        // main intensity.
        eyebrowPaint.setColorFilter(new PorterDuffColorFilter(MaqHelper.ColorPaletteEyebrow.values()[maq.getItem().getColorIndex()].getColor(), PorterDuff.Mode.SRC_ATOP));
        eyebrowPaint.setAlpha((int) (maq.getItem().getIntensity() * 2.55F));

        // Two anchor points in the pattern for this index, (x1, y1) and (x2, y2).
        int x1 = MaqHelper.eyebrowAnchors[maq.getItem().getPatternIndex()][0];
        int y1 = MaqHelper.eyebrowAnchors[maq.getItem().getPatternIndex()][1];
        int x2 = MaqHelper.eyebrowAnchors[maq.getItem().getPatternIndex()][2];
        int y2 = MaqHelper.eyebrowAnchors[maq.getItem().getPatternIndex()][3];

        if (maq.getItem().recompute) {
            this.leftEyebrowMatrix = new Matrix();
            Matrix flip = new Matrix();
            // Horizontal flip about x = 125, so x becomes 250 - x.
            flip.setScale(-1.0F, 1.0F, 125.0F, 75.0F);

            // The left brow uses the flipped pattern, so its anchors are mirrored (x -> 250 - x)
            List<Landmark> lm = face.getLeftEyebrow();
            // Brow length from brow point 0 to point 4.
            this.refDistance = Math.sqrt(Math.pow(lm.get(0).getPoint().x - lm.get(4).getPoint().x, 2.0) + Math.pow(lm.get(0).getPoint().y - lm.get(4).getPoint().y, 2.0));
            // Anchor distance in the flipped pattern, which the flip does not change. For example,
            // anchors (40, 80) and (200, 60) give sqrt(160² + 20²) ≈ 161.2.
            this.templateDistance = Math.sqrt(Math.pow(250 - x2 - (250 - x1), 2.0) + Math.pow(y2 - y1, 2.0));
            this.scaleFactor = (float) this.refDistance / (float) this.templateDistance;
            // Scales about pattern point (125, 75).
            this.leftEyebrowMatrix.preScale(this.scaleFactor, this.scaleFactor, 125, 75);

            float srcAngle = angleBetween(lm.get(0).getPoint(), lm.get(4).getPoint());
            float dstAngle = angleBetween(new PointF(250 - x2, y2), new PointF(250 - x1, y1));
            // Turns the pattern so its anchor direction matches the brow's direction. The 90° that
            // angleBetween adds cancels in the difference.
            this.leftEyebrowMatrix.postRotate(srcAngle - dstAngle);

            float[] srcV = new float[2];
            srcV[0] = (float) (250 - x2);
            srcV[1] = (float) y2;
            this.leftEyebrowMatrix.mapPoints(srcV);
            // Moves the mapped anchor (250 - x2, y2) onto brow point 0.
            this.leftEyebrowMatrix.postTranslate(lm.get(0).getPoint().x - srcV[0], lm.get(0).getPoint().y - srcV[1]);

            this.patternBitmap = BitmapFactory.decodeResource(this.context.getResources(), MaqHelper.PatternPaletteEyebrow.values()[maq.getItem().getPatternIndex()].getDrawableId());
            // Flipped copy of the pattern for the left brow.
            this.leftEyebrowBitmap = Bitmap.createBitmap(this.patternBitmap, 0, 0, this.patternBitmap.getWidth(), this.patternBitmap.getHeight(), flip, true);
        }

        overlayView.leftEyebrowMatrix = this.leftEyebrowMatrix;
        overlayView.isEyebrowEnabled = true;
        overlayView.leftEyebrowBitmap = this.leftEyebrowBitmap;
        overlayView.eyebrowPaint = eyebrowPaint;

        List<Landmark> rightPoints = new ArrayList<>();

        // Right outline: the same construction mirrored, starting from brow point 4 toward eye
        // point 4 and using contour points 32 and 33.
        PointF point11 = new PointF();
        point11.x = (int) (face.getRightEyebrow().get(4).getPoint().x + (face.getRightEye().get(4).getPoint().x - face.getRightEyebrow().get(4).getPoint().x) / 2.0F);
        point11.y = (int) (face.getRightEyebrow().get(4).getPoint().y + (face.getRightEye().get(4).getPoint().y - face.getRightEyebrow().get(4).getPoint().y) / 2.0F);
        rightPoints.add(new Landmark(point11, 0));

        PointF point12 = new PointF();
        point12.x = (int) (face.getRightEyebrow().get(4).getPoint().x + (face.getContour().get(32).getPoint().x - face.getRightEyebrow().get(4).getPoint().x) / 3.0F);
        point12.y = (int) (face.getRightEyebrow().get(4).getPoint().y + (face.getContour().get(32).getPoint().y - face.getRightEyebrow().get(4).getPoint().y) / 3.0F);
        rightPoints.add(new Landmark(point12, 0));

        PointF point13 = new PointF();
        point13.x = (int) (face.getRightEyebrow().get(3).getPoint().x + (face.getContour().get(33).getPoint().x - face.getRightEyebrow().get(3).getPoint().x) / 3.0F);
        point13.y = (int) (face.getRightEyebrow().get(3).getPoint().y + (face.getContour().get(33).getPoint().y - face.getRightEyebrow().get(3).getPoint().y) / 4.0F);
        rightPoints.add(new Landmark(point13, 0));

        PointF point14 = new PointF();
        point14.x = (int) (face.getRightEyebrow().get(2).getPoint().x - (face.getRightEyebrow().get(6).getPoint().x - face.getRightEyebrow().get(2).getPoint().x) / 3.0F);
        point14.y = (int) (face.getRightEyebrow().get(2).getPoint().y - (face.getRightEyebrow().get(6).getPoint().y - face.getRightEyebrow().get(2).getPoint().y) / 3.0F);
        rightPoints.add(new Landmark(point14, 0));

        PointF point15 = new PointF();
        point15.x = (int) (face.getRightEyebrow().get(1).getPoint().x - (face.getRightEyebrow().get(7).getPoint().x - face.getRightEyebrow().get(1).getPoint().x) / 3.0F);
        point15.y = (int) (face.getRightEyebrow().get(1).getPoint().y - (face.getRightEyebrow().get(7).getPoint().y - face.getRightEyebrow().get(1).getPoint().y) / 3.0F);
        rightPoints.add(new Landmark(point15, 0));

        PointF point16 = new PointF();
        point16.x = (int) (face.getRightEyebrow().get(0).getPoint().x + (face.getLeftEyebrow().get(4).getPoint().x - face.getRightEyebrow().get(0).getPoint().x) / 4.0F);
        point16.y = (int) (face.getRightEyebrow().get(0).getPoint().y + (face.getLeftEyebrow().get(4).getPoint().y - face.getRightEyebrow().get(0).getPoint().y) / 4.0F);
        rightPoints.add(new Landmark(point16, 0));

        PointF point17 = new PointF();
        point17.x = (int) (face.getRightEyebrow().get(0).getPoint().x + (face.getRightEye().get(0).getPoint().x - face.getRightEyebrow().get(0).getPoint().x) / 1.0F);
        point17.y = (int) (face.getRightEyebrow().get(0).getPoint().y + (face.getRightEye().get(0).getPoint().y - face.getRightEyebrow().get(0).getPoint().y) / 2.0F);
        rightPoints.add(new Landmark(point17, 0));

        PointF point18 = new PointF();
        point18.x = (int) (face.getRightEyebrow().get(7).getPoint().x + (face.getRightEye().get(1).getPoint().x - face.getRightEyebrow().get(7).getPoint().x) / 3.0F);
        point18.y = (int) (face.getRightEyebrow().get(7).getPoint().y + (face.getRightEye().get(1).getPoint().y - face.getRightEyebrow().get(7).getPoint().y) / 3.0F);
        rightPoints.add(new Landmark(point18, 0));

        PointF point19 = new PointF();
        point19.x = (int) (face.getRightEyebrow().get(6).getPoint().x + (face.getRightEye().get(2).getPoint().x - face.getRightEyebrow().get(6).getPoint().x) / 3.0F);
        point19.y = (int) (face.getRightEyebrow().get(6).getPoint().y + (face.getRightEye().get(2).getPoint().y - face.getRightEyebrow().get(6).getPoint().y) / 3.0F);
        rightPoints.add(new Landmark(point19, 0));

        PointF point20 = new PointF();
        point20.x = (int) (face.getRightEyebrow().get(5).getPoint().x + (face.getRightEye().get(3).getPoint().x - face.getRightEyebrow().get(5).getPoint().x) / 3.0F);
        point20.y = (int) (face.getRightEyebrow().get(5).getPoint().y + (face.getRightEye().get(3).getPoint().y - face.getRightEyebrow().get(5).getPoint().y) / 3.0F);
        rightPoints.add(new Landmark(point20, 0));

        // 10 points as x, y pairs for the right-brow outline.
        float[] rightBrow = new float[20];

        for (i = 0; i < rightPoints.size(); ++i) {
            PointF p = rightPoints.get(i).getPoint();
            p.x = Math.min(Math.max(p.x, 0.0F), this.photoBitmap.getWidth());
            p.y = Math.min(Math.max(p.y, 0.0F), this.photoBitmap.getHeight());
            rightBrow[i * 2] = p.x;
            rightBrow[i * 2 + 1] = p.y;
        }

        Path rightPath = new Path();
        rightPath.moveTo(rightPoints.get(0).getPoint().x, rightPoints.get(0).getPoint().y);
        Rect rightBounds = new Rect(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
        for (Landmark p : rightPoints) {
            rightPath.lineTo(p.getPoint().x, p.getPoint().y);

            if (rightBounds.left > p.getPoint().x) rightBounds.left = (int) p.getPoint().x;
            if (rightBounds.top > p.getPoint().y) rightBounds.top = (int) p.getPoint().y;
            if (rightBounds.right < p.getPoint().x) rightBounds.right = (int) p.getPoint().x;
            if (rightBounds.bottom < p.getPoint().y) rightBounds.bottom = (int) p.getPoint().y;
        }

        rightPath.lineTo(rightPoints.get(0).getPoint().x, rightPoints.get(0).getPoint().y);

        // Same patch rule and clone as on the left, with false for the right brow.
        if ((this.rightBrowCache == null || this.rightBrowCache.isRecycled()) && this.photoBitmap != null && !this.photoBitmap.isRecycled()) {
            int left = Math.max(rightBounds.left - rightBounds.width() / 4, 0);
            int top = Math.max(rightBounds.top - rightBounds.height() / 2, 0);
            int width1 = Math.min((int) ((float) rightBounds.width() * 1.5f), this.photoBitmap.getWidth() - left - 1);
            int height = Math.min(rightBounds.height() * 2, this.photoBitmap.getHeight() - top - 1);

            this.rightBrowCache = Bitmap.createBitmap(this.photoBitmap, left, top, width1, height).copy(Bitmap.Config.ARGB_8888, true);
            FaceOutlinePath outlinePath = new FaceOutlinePath(rightBrow, photoBitmap, false);

            RenderScript rs = RenderScript.create(context);
            Path outlinedPath = outlinePath.createOffsetPath(new HistogramFaceLandmarks(rs), rs, photoBitmap);
            rs.destroy();
            RectF bounds = new RectF();
            outlinedPath.computeBounds(bounds, true);
            bounds.left = Math.max(bounds.left, 0);
            bounds.top = Math.max(bounds.top, 0);
            bounds.right = Math.min(bounds.right, this.photoBitmap.getWidth());
            bounds.bottom = Math.min(bounds.bottom, this.photoBitmap.getHeight());

            Rect rect = new Rect((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            outlinedPath.offset(-rect.left, -rect.top);

            Bitmap mask = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
            Bitmap photo = Bitmap.createBitmap(photoBitmap, rect.left, rect.top, rect.width(), rect.height());
            Canvas maskCanvas = new Canvas(mask);
            Paint whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            whitePaint.setColor(0xffffffff);
            maskCanvas.drawPath(outlinedPath, whitePaint);

            Bitmap cache = this.rightBrowCache;
            MaquiagemJNI.seamlessClone(cache, photo, mask, cache.getWidth() / 2, this.rightBrowCache.getHeight() / 2);

            mask.recycle();
            photo.recycle();
        }

        // Same placement formula as when the patch was built.
        if (this.rightBrowCache != null && !this.rightBrowCache.isRecycled()) {
            int cacheLeft = Math.max(rightBounds.left - rightBounds.width() / 4, 0);
            int cacheTop = Math.max(rightBounds.top - rightBounds.height() / 2, 0);
            this.photoCanvas.drawBitmap(this.rightBrowCache, cacheLeft, cacheTop, browPaint);
        }

        if (maq.getItem().recompute) {
            this.rightEyebrowMatrix = new Matrix();

            List<Landmark> lm = face.getRightEyebrow();
            this.refDistance = Math.sqrt(Math.pow(lm.get(0).getPoint().x - lm.get(4).getPoint().x, 2.0) + Math.pow(lm.get(0).getPoint().y - lm.get(4).getPoint().y, 2.0));
            // Unflipped anchor distance for the right brow.
            this.templateDistance = Math.sqrt(Math.pow(x1 - x2, 2.0) + Math.pow(y1 - y2, 2.0));
            this.scaleFactor = (float) this.refDistance / (float) this.templateDistance;
            this.rightEyebrowMatrix.preScale(this.scaleFactor, this.scaleFactor, 125, 75);

            float srcAngle = angleBetween(lm.get(0).getPoint(), lm.get(4).getPoint());
            // The direction difference turns the unflipped pattern to follow the brow.
            float dstAngle = angleBetween(new PointF((float) x1, (float) y1), new PointF((float) x2, (float) y2));
            this.rightEyebrowMatrix.postRotate(srcAngle - dstAngle);

            float[] srcV = new float[2];
            // Anchor (x1, y1) is mapped and then moved onto brow point 0.
            srcV[0] = (float) x1;
            srcV[1] = (float) y1;
            this.rightEyebrowMatrix.mapPoints(srcV);
            this.rightEyebrowMatrix.postTranslate(lm.get(0).getPoint().x - srcV[0], lm.get(0).getPoint().y - srcV[1]);

            this.patternBitmap = BitmapFactory.decodeResource(this.context.getResources(), MaqHelper.PatternPaletteEyebrow.values()[maq.getItem().getPatternIndex()].getDrawableId());
            // Unflipped mutable copy.
            this.rightEyebrowBitmap = this.patternBitmap.copy(this.patternBitmap.getConfig(), true);
        }

        overlayView.rightEyebrowMatrix = this.rightEyebrowMatrix;
        overlayView.isEyebrowEnabled = true;
        overlayView.rightEyebrowBitmap = this.rightEyebrowBitmap;
        overlayView.eyebrowPaint = eyebrowPaint;
        // Left true for the next call.
        maq.getItem().recompute = true;
    }

    /**
     * Builds a white face mask with the eyes and lips cut out, uploads it to texture 1 and renders
     * the foundation through the filter into photoBitmap.
     */
    public void drawFoundation(MaquiagemModel maq) {
        if (maq.getFace() == null) {
            return;
        }

        Path facePath = new Path();
        List<Landmark> contour = maq.getFace().getContour();
        facePath.moveTo(contour.get(0).getPoint().x, contour.get(0).getPoint().y);
        // The first contour point starts the path and is removed from the list getContour
        // returned, so the loop draws only the rest before closing back to it.
        Landmark first = contour.remove(0);

        for (Landmark landmark : contour) {
            facePath.lineTo(landmark.getPoint().x, landmark.getPoint().y);
        }

        facePath.lineTo(first.getPoint().x, first.getPoint().y);

        // Eye outlines: a spline along the upper lid, then back along the lower lid
        Path leftEyePath = new Path();
        List<Landmark> eye = maq.getFace().getLeftEye();
        // Eye width from outline point 0 to point 4. It sets the blur and corner radius below.
        int eyeWidth = (int) (eye.get(4).getPoint().x - eye.get(0).getPoint().x);
        leftEyePath.moveTo(eye.get(0).getPoint().x, eye.get(0).getPoint().y);
        // Upper lid spline through points 0..4. SplineInterpolator needs these x values strictly
        // increasing and throws otherwise.
        double[] xs = {eye.get(0).getPoint().x, eye.get(1).getPoint().x, eye.get(2).getPoint().x, eye.get(3).getPoint().x,
                eye.get(4).getPoint().x};
        double[] ys = {eye.get(0).getPoint().y, eye.get(1).getPoint().y, eye.get(2).getPoint().y, eye.get(3).getPoint().y,
                eye.get(4).getPoint().y};
        PolynomialSplineFunction spline = new SplineInterpolator().interpolate(xs, ys);
        // Samples the spline every pixel from point 0 to point 4.
        for (float x = eye.get(0).getPoint().x; x < eye.get(4).getPoint().x; x += 1.0F) {
            leftEyePath.lineTo(x, (float) spline.value(x));
        }

        // Lower lid through points 0, 7, 6, 5 and 4, walked back from point 4 to point 0.
        xs = new double[]{eye.get(0).getPoint().x, eye.get(7).getPoint().x, eye.get(6).getPoint().x, eye.get(5).getPoint().x,
                eye.get(4).getPoint().x};
        ys = new double[]{eye.get(0).getPoint().y, eye.get(7).getPoint().y, eye.get(6).getPoint().y, eye.get(5).getPoint().y,
                eye.get(4).getPoint().y};
        spline = new SplineInterpolator().interpolate(xs, ys);
        for (float x = eye.get(4).getPoint().x; x > eye.get(0).getPoint().x; x -= 1.0F) {
            leftEyePath.lineTo(x, (float) spline.value(x));
        }

        Path rightEyePath = new Path();
        // Right eye, built the same way.
        eye = maq.getFace().getRightEye();
        rightEyePath.moveTo(eye.get(0).getPoint().x, eye.get(0).getPoint().y);
        xs = new double[]{eye.get(0).getPoint().x, eye.get(1).getPoint().x, eye.get(2).getPoint().x, eye.get(3).getPoint().x,
                eye.get(4).getPoint().x};
        ys = new double[]{eye.get(0).getPoint().y, eye.get(1).getPoint().y, eye.get(2).getPoint().y, eye.get(3).getPoint().y,
                eye.get(4).getPoint().y};
        spline = new SplineInterpolator().interpolate(xs, ys);
        for (float x = eye.get(0).getPoint().x; x < eye.get(4).getPoint().x; x += 1.0F) {
            rightEyePath.lineTo(x, (float) spline.value(x));
        }

        xs = new double[]{eye.get(0).getPoint().x, eye.get(7).getPoint().x, eye.get(6).getPoint().x, eye.get(5).getPoint().x,
                eye.get(4).getPoint().x};
        ys = new double[]{eye.get(0).getPoint().y, eye.get(7).getPoint().y, eye.get(6).getPoint().y, eye.get(5).getPoint().y,
                eye.get(4).getPoint().y};
        spline = new SplineInterpolator().interpolate(xs, ys);
        for (float x = eye.get(4).getPoint().x; x > eye.get(0).getPoint().x; x -= 1.0F) {
            rightEyePath.lineTo(x, (float) spline.value(x));
        }

        Path lipsPath = new Path();
        List<Landmark> lips = maq.getFace().getLips();
        lipsPath.moveTo(lips.get(0).getPoint().x, lips.get(0).getPoint().y);
        // Upper lip through lip points 0..6; the lower lip below goes back through 11, 10, 9, 8
        // and 7.
        xs = new double[]{lips.get(0).getPoint().x, lips.get(1).getPoint().x, lips.get(2).getPoint().x, lips.get(3).getPoint().x,
                lips.get(4).getPoint().x, lips.get(5).getPoint().x, lips.get(6).getPoint().x};
        ys = new double[]{lips.get(0).getPoint().y, lips.get(1).getPoint().y, lips.get(2).getPoint().y, lips.get(3).getPoint().y,
                lips.get(4).getPoint().y, lips.get(5).getPoint().y, lips.get(6).getPoint().y};
        spline = new SplineInterpolator().interpolate(xs, ys);
        for (float x = lips.get(0).getPoint().x; x < lips.get(6).getPoint().x; x += 1.0F) {
            lipsPath.lineTo(x, (float) spline.value(x));
        }

        xs = new double[]{lips.get(0).getPoint().x, lips.get(11).getPoint().x, lips.get(10).getPoint().x, lips.get(9).getPoint().x,
                lips.get(8).getPoint().x, lips.get(7).getPoint().x, lips.get(6).getPoint().x};
        ys = new double[]{lips.get(0).getPoint().y, lips.get(11).getPoint().y, lips.get(10).getPoint().y, lips.get(9).getPoint().y,
                lips.get(8).getPoint().y, lips.get(7).getPoint().y, lips.get(6).getPoint().y};
        spline = new SplineInterpolator().interpolate(xs, ys);
        for (float x = lips.get(6).getPoint().x; x > lips.get(0).getPoint().x; x -= 1.0F) {
            lipsPath.lineTo(x, (float) spline.value(x));
        }

        Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // The clears use a 5 px blur so the cut-outs have soft edges.
        clearPaint.setMaskFilter(new BlurMaskFilter(5.0F, BlurMaskFilter.Blur.NORMAL));

        Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // An 80 px eye gives a blur of 20 and a corner radius of 60. A blur of 0 adds no mask
        // filter, which BlurMaskFilter would reject.
        int blurRadius = eyeWidth / 4;
        if (blurRadius > 0)
            fillPaint.setMaskFilter(new BlurMaskFilter((float) blurRadius, BlurMaskFilter.Blur.NORMAL));

        fillPaint.setColor(0xffffffff);
        // Mask alpha from intensity, 0..100 to 0..255.
        fillPaint.setAlpha((int) ((float) maq.getItem().getIntensity() * 2.55f));
        fillPaint.setPathEffect(new CornerPathEffect((float) eyeWidth * 0.75f));

        // Full-photo mask, created once and reused.
        if (this.foundationBitmap == null || this.foundationBitmap.isRecycled()) {
            this.foundationBitmap = Bitmap.createBitmap(this.photoBitmap.getWidth(), this.photoBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }

        // Face mask with eyes and lips cut out
        Canvas canvas = new Canvas(this.foundationBitmap);
        // Cleared to transparent on every call.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // A palette colour of 0 leaves the mask empty.
        if (MaqHelper.ColorPaletteFoundation.values()[maq.getItem().getColorIndex()].getColor() != 0) {
            canvas.drawPath(facePath, fillPaint);
            canvas.drawPath(leftEyePath, clearPaint);
            canvas.drawPath(rightEyePath, clearPaint);
            canvas.drawPath(lipsPath, clearPaint);
        }

        // The first call that arrives with a zero rect fills maskRect. Later calls skip the native
        // step once it has written a non-zero start.
        if (this.maskRect != null && this.maskRect[0] == 0 && this.maskRect[1] == 0) {
            MaquiagemJNI.getSkinStats(this.photoBitmap, this.foundationBitmap, this.maskRect);
        }

        this.filterRenderer.setFoundationColor(MaqHelper.ColorPaletteFoundation.values()[maq.getItem().getColorIndex()].getColor());
        this.filterRenderer.setFoundationRect(this.maskRect);
        // The mask goes to texture 1, then captureAndDraw renders and paints the result.
        this.uploadBitmap(this.foundationBitmap);
        this.captureAndDraw();
    }

    /**
     * Thread body: sets up the Looper, handler and EGL core, signals ready, blocks in
     * Looper.loop() until quitRenderLoop, then releases the GL state.
     */
    @Override
    public void run() {
        Looper.prepare();
        // Created after Looper.prepare, so it binds to this thread's Looper.
        this.renderHandler = new RenderMaquiagemHandler(this);
        this.eglHelper = new EglCore(null, 3);
        // notify wakes the thread blocked in waitUntilReady.
        synchronized (this.lock) {
            this.ready = true;
            this.lock.notify();
        }

        Looper.loop();
        // Runs only after the Looper has quit.
        this.releaseGl();
        this.eglHelper.release();
        this.renderHandler = null;
        synchronized (this.lock) {
            this.ready = false;
        }


    }

    public void drawSmoothing(MaquiagemModel maq) {
        // Intensity 100 gives 0, 50 gives -0.5 and 0 gives -1.
        float smoothing = ((float) maq.getItem().getIntensity() - 100.0F) / 100.0F;
        this.filterRenderer.setWhitening(0.0F);
        this.filterRenderer.setLevel(0);
        this.filterRenderer.setSmoothing(smoothing);
        this.filterRenderer.setFoundationMix(0.0F);
        this.readRequested = true;
        Bitmap frame = this.readFrame();
        if (frame != null && !frame.isRecycled()) {
            this.photoCanvas.drawBitmap(frame, 0.0F, 0.0F, null);
        }

    }

    /**
     * Fills the outer lip polygon with the palette colour, clears the inner mouth when it is open,
     * LAB-blends the fill with the photo and draws it with alpha from intensity.
     */
    public void drawLipstick(MaquiagemModel maq) {
        if (maq.getFace() == null) {
            return;
        }

        Path lipPath = new Path();
        Face face = maq.getFace();
        // Outer lip outline: landmarks 84..95, then back to 84.
        lipPath.moveTo(face.getLandmarks().get(84).getPoint().x, face.getLandmarks().get(84).getPoint().y);
        for (Landmark landmark : face.getLandmarks().subList(85, 96)) {
            lipPath.lineTo(landmark.getPoint().x, landmark.getPoint().y);
        }

        lipPath.lineTo(face.getLandmarks().get(84).getPoint().x, face.getLandmarks().get(84).getPoint().y);

        // Inner mouth: landmarks 84, 97..99, 90 and 101..103, then back to 84.
        Path mouthPath = new Path();
        mouthPath.moveTo(face.getLandmarks().get(84).getPoint().x, face.getLandmarks().get(84).getPoint().y);
        for (Landmark landmark : face.getLandmarks().subList(97, 100)) {
            mouthPath.lineTo(landmark.getPoint().x, landmark.getPoint().y);
        }

        mouthPath.lineTo(face.getLandmarks().get(90).getPoint().x, face.getLandmarks().get(90).getPoint().y);

        for (Landmark landmark : face.getLandmarks().subList(101, 104)) {
            mouthPath.lineTo(landmark.getPoint().x, landmark.getPoint().y);
        }

        mouthPath.lineTo(face.getLandmarks().get(84).getPoint().x, face.getLandmarks().get(84).getPoint().y);

        // The blur is a third of the gap between landmarks 87 and 98; for example, 30 px gives 10,
        // with integer division truncating.
        int blur = (int) (face.getLandmarks().get(98).getPoint().y - face.getLandmarks().get(87).getPoint().y) / 3;

        Rect bounds = BitmapPathUtils.getPathClipRect(lipPath, this.photoBitmap, blur);
        // Both paths move into the crop's local coordinates.
        lipPath.offset((float) (-bounds.left), (float) (-bounds.top));
        mouthPath.offset((float) (-bounds.left), (float) (-bounds.top));

        Paint lipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        lipPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // A blur below 1 would make BlurMaskFilter throw, so it is skipped.
        if (blur >= 1)
            lipPaint.setMaskFilter(new BlurMaskFilter((float) blur, BlurMaskFilter.Blur.NORMAL));

        lipPaint.setColor(MaqHelper.ColorPaletteLip.values()[maq.getItem().getColorIndex()].getColor());
        lipPaint.setPathEffect(new CornerPathEffect(50.0F));
        Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setColor(0);
        clearPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // The inner mouth blur is half the lip blur, used only when that half is at least 1.
        if (blur >= 2)
            clearPaint.setMaskFilter(new BlurMaskFilter((float) (blur / 2), BlurMaskFilter.Blur.NORMAL));
        clearPaint.setPathEffect(new CornerPathEffect(50.0F));

        // An empty crop would make the pixel arrays and createBitmap fail.
        if (bounds.width() * bounds.height() <= 0)
            return;

        int[] photoPixels = new int[bounds.width() * bounds.height()];
        this.photoBitmap.getPixels(photoPixels, 0, bounds.width(), bounds.left, bounds.top, bounds.width(), bounds.height());
        Bitmap lipBitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);

        if (lipBitmap == null || lipBitmap.isRecycled())
            return;

        Canvas canvas = new Canvas(lipBitmap);
        Paint alphaPaint = new Paint();
        canvas.drawPath(lipPath, lipPaint);

        // Keep the inside of an open mouth uncoloured
        if (face.isMouthOpen()) {
            canvas.drawPath(mouthPath, clearPaint);
        }

        int[] lipPixels = new int[bounds.width() * bounds.height()];
        lipBitmap.getPixels(lipPixels, 0, bounds.width(), 0, 0, bounds.width(), bounds.height());
        // The result lands in lipPixels, which are written back into the lip bitmap.
        BitmapPathUtils.blendLabColorPixels(photoPixels, lipPixels);
        lipBitmap.setPixels(lipPixels, 0, bounds.width(), 0, 0, bounds.width(), bounds.height());
        // Alpha from intensity on a 0..255 scale; for example, 50 gives 127.
        alphaPaint.setAlpha(maq.getItem().getIntensity() * 255 / 100);
        this.photoCanvas.drawBitmap(lipBitmap, bounds.left, bounds.top, alphaPaint);

    }

    /**
     * Two cheek shapes, built from landmarks 37/55 (left) and 38/58 (right), are each blended by
     * drawShiftedRegion. The area between them gets drawBrightenedBlurRegion at a tenth of the intensity.
     */
    public void drawBlush(MaquiagemModel maq) {
        if (maq.getFace() == null) {
            return;
        }

        Face face = maq.getFace();

        // l2 and l3 are targets for both cheeks. l1, l4 and l5 are left-side points, and l6, l7
        // and l8 right-side points.
        Landmark l1 = face.getLandmarks().get(37);
        Landmark l2 = face.getLandmarks().get(43);
        Landmark l3 = face.getLandmarks().get(49);
        Landmark l4 = face.getLandmarks().get(82);
        Landmark l5 = face.getLandmarks().get(55);
        Landmark l6 = face.getLandmarks().get(38);
        Landmark l7 = face.getLandmarks().get(83);
        Landmark l8 = face.getLandmarks().get(58);

        Path leftPath = new Path();
        leftPath.moveTo(l1.getPoint().x, l1.getPoint().y);

        PointF out1, out2, out3;
        // Left shape: l1, then 60% toward l2, then points between l5 and l3, l5 and l4, l5 and l2,
        // and back to l1.
        out1 = this.interpolate(l1, l2, 0.6f);
        leftPath.lineTo(out1.x, out1.y);

        out1 = this.interpolate(l5, l3, 0.5f);
        leftPath.lineTo(out1.x, out1.y);

        out1 = this.interpolate(l5, l4, 0.65f);
        leftPath.lineTo(out1.x, out1.y);

        out1 = this.interpolate(l5, l2, 0.5f);
        leftPath.lineTo(out1.x, out1.y);

        leftPath.lineTo(l1.getPoint().x, l1.getPoint().y);

        Paint leftSrcInPaint = new Paint();
        leftSrcInPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        if (face.getLandmarks() == null || face.getLandmarks().size() == 0)
            return;

        // The blur is a quarter of the x gap from landmark 82 to 49; for example, 80 px gives 20.
        int leftBlur = (int) (l3.getPoint().x - l4.getPoint().x) / 4;
        Rect leftBounds = BitmapPathUtils.getPathClipRect(leftPath, this.photoBitmap, leftBlur);
        leftSrcInPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Paint leftMaskPaint = new Paint();
        leftMaskPaint.setColor(Color.WHITE);
        leftMaskPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        leftMaskPaint.setAntiAlias(true);
        // Moves the path into the crop's local coordinates.
        leftPath.offset((float) (-leftBounds.left), (float) (-leftBounds.top));

        Paint leftBitmapPaint = new Paint();
        leftBitmapPaint.setFilterBitmap(true);
        BitmapPathUtils.drawShiftedRegion(this.photoCanvas, this.photoBitmap, leftPath, leftBounds, leftMaskPaint, leftSrcInPaint, leftBitmapPaint, maq.getItem().getIntensity(), -20, leftBlur);

        Path rightPath = new Path();
        rightPath.moveTo(l6.getPoint().x, l6.getPoint().y);

        out2 = this.interpolate(l6, l2, 0.6f);
        rightPath.lineTo(out2.x, out2.y);

        out2 = this.interpolate(l8, l3, 0.5f);
        rightPath.lineTo(out2.x, out2.y);

        out2 = this.interpolate(l8, l7, 0.65f);
        rightPath.lineTo(out2.x, out2.y);

        out2 = this.interpolate(l8, l2, 0.5f);
        rightPath.lineTo(out2.x, out2.y);

        rightPath.lineTo(l6.getPoint().x, l6.getPoint().y);

        Paint rightSrcInPaint = new Paint();
        rightSrcInPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        if (face.getLandmarks() == null || face.getLandmarks().size() == 0)
            return;

        // A quarter of the x gap from landmark 49 to 83.
        int rightBlur = (int) (l7.getPoint().x - l3.getPoint().x) / 4;
        Rect rightBounds = BitmapPathUtils.getPathClipRect(rightPath, this.photoBitmap, rightBlur);
        rightSrcInPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        Paint rightMaskPaint = new Paint();
        rightMaskPaint.setColor(Color.WHITE);
        rightMaskPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        rightMaskPaint.setAntiAlias(true);
        rightPath.offset((float) (-rightBounds.left), (float) (-rightBounds.top));

        Paint rightBitmapPaint = new Paint();
        rightBitmapPaint.setFilterBitmap(true);
        BitmapPathUtils.drawShiftedRegion(this.photoCanvas, this.photoBitmap, rightPath, rightBounds, rightMaskPaint, rightSrcInPaint, rightBitmapPaint, maq.getItem().getIntensity(), -20, rightBlur);

        // Area between the two shapes, starting at the path origin
        Path middlePath = new Path();
        // Each corner sits 60% of the way along the inner ends of the two cheek shapes.
        out3 = this.interpolate(l1, l2, 0.6f);
        middlePath.lineTo(out3.x, out3.y);

        out3 = this.interpolate(l5, l3, 0.6f);
        middlePath.lineTo(out3.x, out3.y);

        out3 = this.interpolate(l8, l3, 0.6f);
        middlePath.lineTo(out3.x, out3.y);

        out3 = this.interpolate(l6, l2, 0.6f);
        middlePath.lineTo(out3.x, out3.y);

        out3 = this.interpolate(l1, l2, 0.6f);
        middlePath.lineTo(out3.x, out3.y);

        Paint middleSrcInPaint = new Paint();
        middleSrcInPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        if (face.getLandmarks() == null || face.getLandmarks().size() == 0)
            return;

        // Uses the same blur as the left cheek.
        int middleBlur = (int) (l3.getPoint().x - l4.getPoint().x) / 4;
        Rect middleBounds = BitmapPathUtils.getPathClipRect(middlePath, this.photoBitmap, middleBlur);
        middleSrcInPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        Paint middleMaskPaint = new Paint();
        middleMaskPaint.setColor(Color.WHITE);
        middleMaskPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        middleMaskPaint.setAntiAlias(true);
        middlePath.offset((float) (-middleBounds.left), (float) (-middleBounds.top));

        Paint middleBitmapPaint = new Paint();
        middleBitmapPaint.setFilterBitmap(true);
        // Integer intensity divided by 10; for example, 45 gives 4.
        BitmapPathUtils.drawBrightenedBlurRegion(this.photoCanvas, this.photoBitmap, middlePath, middleBounds, middleMaskPaint, middleSrcInPaint, middleBitmapPaint, maq.getItem().getIntensity() / 10, 10, middleBlur);

    }

    /**
     * The mask comes from createMouthPath, blurred by a third of the gap between landmarks 87 and
     * 98, blended by blendMultiplyClampPixels, and drawn with alpha equal to the raw intensity (100 gives
     * 100 out of 255).
     */
    public void drawShadow(MaquiagemModel maq) {
        if (maq.getFace() == null) {
            return;
        }

        Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // -1 is opaque white, 0xFFFFFFFF.
        maskPaint.setColor(-1);
        maskPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Integer blur; a value of 0 or less skips the mask filter.
        int blur = (int) (maq.getFace().getLandmarks().get(98).getPoint().y - maq.getFace().getLandmarks().get(87).getPoint().y) / 3;

        if (blur > 0)
            maskPaint.setMaskFilter(new BlurMaskFilter((float) blur, BlurMaskFilter.Blur.NORMAL));
        Path path = BitmapPathUtils.createMouthPath(maq.getFace());
        // The mask covers exactly this rect, which is also the region read from the photo.
        Rect bounds = BitmapPathUtils.getPathClipRect(path, this.photoBitmap, blur);
        path.offset((float) (-bounds.left), (float) (-bounds.top));
        Bitmap maskBitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            new Canvas(maskBitmap).drawPath(path, maskPaint);

            Paint alphaPaint = new Paint();
            int[] photoPixels = new int[bounds.width() * bounds.height()];
            this.photoBitmap.getPixels(photoPixels, 0, bounds.width(), bounds.left, bounds.top, bounds.width(), bounds.height());
            int[] maskPixels = new int[bounds.width() * bounds.height()];
            maskBitmap.getPixels(maskPixels, 0, bounds.width(), 0, 0, bounds.width(), bounds.height());
            // The result goes into maskPixels, which replace the mask contents before drawing.
            BitmapPathUtils.blendMultiplyClampPixels(photoPixels, maskPixels);
            maskBitmap.setPixels(maskPixels, 0, bounds.width(), 0, 0, bounds.width(), bounds.height());
            alphaPaint.setAlpha(maq.getItem().getIntensity());

            if (maskBitmap != null && !maskBitmap.isRecycled()) {
                this.photoCanvas.drawBitmap(maskBitmap, bounds.left, bounds.top, alphaPaint);
            }

        }

    }

    public void drawWhitening(MaquiagemModel maq) {
        // Intensity 0..100 maps to -0.5..0.5; for example, 80 gives 0.3.
        float whitening = ((float) maq.getItem().getIntensity() - 50.0F) / 100.0F;
        this.filterRenderer.setWhitening(whitening);
        this.filterRenderer.setLevel(0);
        this.filterRenderer.setSmoothing(0.0F);
        this.filterRenderer.setFoundationMix(0.0F);
        this.readRequested = true;
        Bitmap frame = this.readFrame();
        if (frame != null && !frame.isRecycled()) {
            this.photoCanvas.drawBitmap(frame, 0.0F, 0.0F, null);
        }

    }

    /**
     * Draws photoBitmap onto its own canvas, then each eye area with the item's settings.
     */
    public void drawFaceMask(MaquiagemModel maq) {
        if (maq.getFace() == null) {
            return;
        }

        this.photoCanvas.drawBitmap(this.photoBitmap, 0.0F, 0.0F, null);
        MaqHelper.drawEyeArea(maq.getFace().getLeftEye(), this.photoBitmap, maq.getItem(), this.photoCanvas);
        MaqHelper.drawEyeArea(maq.getFace().getRightEye(), this.photoBitmap, maq.getItem(), this.photoCanvas);
    }

    /**
     * Bins the intensity into a filter level, renders with only that level active and paints the
     * frame over photoBitmap.
     */
    public void drawLevel(MaquiagemModel maq) {
        int intensity = maq.getItem().getIntensity();
        int level = 0;

        // Map the 0..100 intensity to levels 0..5
        if (intensity < 0 || intensity >= 10) {
            // For example, 60 gives level 3. Values below 10, negative values and values above 100
            // stay at 0.
            if (intensity >= 10 && intensity < 25)
                level = 1;
            else if (intensity >= 25 && intensity < 50)
                level = 2;
            else if (intensity >= 50 && intensity < 75)
                level = 3;
            else if (intensity >= 75 && intensity < 90)
                level = 4;
            else if (intensity >= 90 && intensity < 101)
                level = 5;
        }

        this.filterRenderer.setWhitening(0.0F);
        this.filterRenderer.setLevel(level);
        this.filterRenderer.setSmoothing(0.0F);
        this.filterRenderer.setFoundationMix(0.0F);
        this.readRequested = true;
        Bitmap frame = this.readFrame();
        if (frame != null && !frame.isRecycled()) {
            this.photoCanvas.drawBitmap(frame, 0.0F, 0.0F, null);
        }

    }

    /**
     * Returns 90° for a line pointing right, 180° for one pointing down in screen coordinates,
     * 270° for one pointing left and 0° for one pointing up.
     */
    public final float angleBetween(PointF p1, PointF p2) {
        // Direction of p1 -> p2 in degrees, turned by a quarter circle and kept in [0, 360)
        double degrees = Math.toDegrees(Math.atan2(p2.y - p1.y, p2.x - p1.x) + 1.5707963267948966D);
        // Only results from -90° up to 0° are negative, and adding 360 maps them into range; for
        // example, -45° becomes 315°.
        return (float) (degrees < 0.0D ? degrees + 360.0D : degrees);
    }
}
