/*
 * Runs a looper thread that owns the EGL context. Other threads start it, call waitForReady, and
 * then drive it through RenderHandler messages for the surface lifecycle, new camera frames,
 * recording and mask settings. Tracker results arrive through postFrame into volatile fields that
 * each drawn frame reads, while stickers and the single mask come from MaskRenderer's static
 * state. GL work stays on this thread, where the context is current. Photos and video frames both
 * come from reading back the drawn frame, and the nested encoder muxes those frames with
 * microphone sound into an MP4.
 */
package face.render;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import app.makeup.camera.opengl.egl.EglCore;
import app.raltanix.FaceTextureRenderer;
import app.raltanix.GlUtil;
import app.shader.ShaderSources;
import camera.CameraPreview;
import camera.MaskRenderer;
import camera.listener.FrameCallback;
import face.mask.MaskDrawer;
import face.warp.LandmarkWarp;

/**
 * The face camera's GL render thread. It draws the camera texture and, for each tracked face, the
 * masks that camera.MaskRenderer holds (a full-face mask through MaskDrawer, sticker frames through
 * FaceTextureRenderer's slots), takes photos from the frame it reads back and records videos (the
 * frames and the microphone's sound) through MediaCodec encoders. offsetX/offsetY are the (zero or
 * negative) margins by which the preview overflows the screen: a photo keeps the part of the frame
 * that is on screen. Callbacks arrive on the main thread.
 */
public class FaceRenderThread extends Thread {
    /**
     * Receives the SurfaceTexture that camera images should go to, once per surface creation, on
     * the render thread.
     */
    public interface FrameListener {
        void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture);
    }

    private static final String STICKER_VERTEX = "attribute vec4 position;\nattribute vec4 color;\nattribute vec4 aux;\nattribute vec2 texCoord;\nuniform mat4 mvp;\nuniform mat4 modelView;\nuniform mat4 textureMatrix;\nvarying vec2 textureCoordinate;\nvarying vec4 tint;\nvoid main() {\n  gl_Position = mvp * position;\n  textureCoordinate = (textureMatrix * vec4(texCoord, 0.0, 1.0)).xy;\n  tint = color;\n}";
    private static final String STICKER_FRAGMENT = "precision mediump float;\nvarying vec2 textureCoordinate;\nvarying vec4 tint;\nuniform sampler2D inputImageTexture;\nvoid main() {\n  gl_FragColor = texture2D(inputImageTexture, textureCoordinate) * tint;\n}";
    /**
     * A full-screen quad drawn as a triangle strip in clip space; QUAD_TEXTURE gives the matching
     * corners, so (0,0) pairs with (-1,-1).
     */
    private static final float[] QUAD = {-1, -1, 1, -1, -1, 1, 1, 1};
    private static final float[] QUAD_TEXTURE = {0, 0, 1, 0, 0, 1, 1, 1};

    private final Activity activity;
    private final int offsetX;
    private final int offsetY;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guards ready, so waitForReady can block until run has made the handler and the EGL context.
     */
    private final Object lock = new Object();
    private boolean ready;
    private RenderHandler handler;
    private FrameListener frameListener;

    private EglCore eglCore;
    private EGLSurface windowSurface;
    private SurfaceTexture surfaceTexture;
    private int surfaceWidth;
    private int surfaceHeight;
    private int cameraTexture;
    private int cameraProgram;
    private final int[] cameraUniforms = new int[3];
    private final float[] textureTransform = new float[16];
    private int stickerProgram;
    private MaskDrawer maskDrawer;
    /**
     * One renderer per MaskRenderer slot, made on first use; stickerPaths records which sticker
     * each renderer's texture holds, so a texture is uploaded again only when its slot's path
     * changes.
     */
    private final FaceTextureRenderer[] stickers = new FaceTextureRenderer[MaskRenderer.SLOTS];
    private final String[] stickerPaths = new String[MaskRenderer.SLOTS];

    private float eyeBulge;
    private byte[] toneCurve;
    /**
     * Written by postFrame on the tracker's thread and read by drawFrame here; volatile makes each
     * new array and count visible without locking.
     */
    private volatile float[][] shapes = new float[0][];
    private volatile int faceCount;

    private VideoEncoder encoder;
    private String videoPath;

    public FaceRenderThread(Activity activity, int offsetX, int offsetY) {
        this.activity = activity;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public void run() {
        // The looper must exist before the handler, because a handler binds to the creating
        // thread's looper.
        Looper.prepare();
        handler = new RenderHandler(this);
        eglCore = new EglCore(null, EglCore.FLAG_RECORDABLE);
        // Signalled only after the handler and EGL context exist, so getHandler is non-null once
        // waitForReady returns.
        synchronized (lock) {
            ready = true;
            lock.notifyAll();
        }
        Looper.loop();
        // Reached after shutdown quits the looper: a running recording is finished and kept, then
        // GL objects are released while the context still exists.
        stopRecording(true);
        surfaceDestroyed();
        eglCore.release();
        synchronized (lock) {
            ready = false;
        }
    }

    public void waitForReady() {
        synchronized (lock) {
            // Interrupts are swallowed; the loop keeps waiting until run sets ready.
            while (!ready) {
                try {
                    lock.wait();
                } catch (InterruptedException ignored) {
                }
            }
        }
    }

    public RenderHandler getHandler() {
        return handler;
    }

    public void setFrameListener(FrameListener listener) {
        frameListener = listener;
    }

    /** Takes a photo: the next frame is drawn, read back and written to path as a PNG. */
    public void loadMask(String path, FrameCallback callback) {
        // Runs on the render thread, where the GL context is current; only the result is passed
        // back to the main thread.
        handler.post(() -> {
            boolean written = capture(path);
            mainHandler.post(() -> {
                if (written) {
                    callback.onCaptureDone();
                } else {
                    callback.onCaptureFailed();
                }
            });
        });
    }

    /** The tracker's results for the current camera frame (landmarks of up to two faces). */
    public void postFrame(float[][] shapes, float[][] confidences, float[][] poses, float[] poseQualities, float[][] pupils, float[][] gazes, int faceCount) {
        // Only the outer array is copied, and faceCount is written separately, so drawFrame clamps
        // to the smaller of the count and the array length.
        this.shapes = shapes.clone();
        this.faceCount = faceCount;
    }

    void surfaceCreated(SurfaceHolder holder) {
        // The context must be current on the window surface before any texture or program is made.
        windowSurface = eglCore.createWindowSurface(holder.getSurface());
        eglCore.makeCurrent(windowSurface);
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        cameraTexture = textures[0];
        // Camera images arrive as an external OES texture; linear filtering smooths the preview
        // when it is scaled.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTexture);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        surfaceTexture = new SurfaceTexture(cameraTexture);
        ShaderSources sources = new ShaderSources();
        // drawFrame feeds attributes 1 and 2 directly, matching the numbers given here, and uses
        // cameraUniforms[0..2] as matrix, textureMatrix and sampler, in the order of these names.
        cameraProgram = GlUtil.createProgram(sources.getVertexShader(), sources.getOesFragmentShader(),
                new String[]{"position", "textureCoord"}, new int[]{1, 2},
                new String[]{"matrix", "textureMatrix", "inputImageTexture"}, cameraUniforms);
        int[] locations = new int[4];
        // Sticker attributes take 3 to 6 so they stay apart from the camera program's 1 and 2.
        stickerProgram = GlUtil.createProgram(STICKER_VERTEX, STICKER_FRAGMENT,
                new String[]{"position", "color", "aux", "texCoord"}, new int[]{3, 4, 5, 6},
                new String[]{"mvp", "modelView", "textureMatrix", "inputImageTexture"}, locations);
        // These are static fields on FaceTextureRenderer, so every sticker renderer shares this
        // program's locations and matrices.
        FaceTextureRenderer.positionLocation = 3;
        FaceTextureRenderer.colorLocation = 4;
        FaceTextureRenderer.auxLocation = 5;
        FaceTextureRenderer.texCoordLocation = 6;
        FaceTextureRenderer.mvpLocation = locations[0];
        FaceTextureRenderer.modelViewLocation = locations[1];
        FaceTextureRenderer.textureMatrixLocation = locations[2];
        FaceTextureRenderer.samplerLocation = locations[3];
        Matrix.setIdentityM(FaceTextureRenderer.aspectMatrix, 0);
        // Orthographic view of the -1..1 square, with depth running from 1 to 10.
        Matrix.orthoM(FaceTextureRenderer.projectionMatrix, 0, -1, 1, -1, 1, 1, 10);
        maskDrawer = new MaskDrawer();
        // Called here on the render thread; a listener set after this message has been handled
        // does not receive this SurfaceTexture.
        if (frameListener != null) {
            frameListener.onSurfaceTextureUpdated(surfaceTexture);
        }
    }

    void surfaceChanged(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        // Once these sizes are non-zero, frameWidth and frameHeight read back at the surface's
        // size.
        GLES20.glViewport(0, 0, width, height);
    }

    void surfaceDestroyed() {
        // Each release nulls its field, so the second call that run makes after the looper ends
        // does nothing more.
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (windowSurface != null) {
            eglCore.releaseSurface(windowSurface);
            windowSurface = null;
        }
        maskDrawer = null;
    }

    void frameAvailable() {
        // Camera frames can still arrive after the surface is gone; they are skipped.
        if (windowSurface == null) {
            return;
        }
        // Latches the newest camera image into cameraTexture; the transform matrix maps the quad's
        // texture corners onto that image.
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(textureTransform);
        drawFrame();
        // The frame is read for the video before swapBuffers, since the back buffer's contents
        // need not survive a swap.
        if (encoder != null) {
            encoder.encode(readFrame());
        }
        eglCore.swapBuffers(windowSurface);
    }

    void shutdown() {
        // Called from the handler, so this is the render thread's own looper; quitting it lets run
        // go on to its cleanup.
        Looper looper = Looper.myLooper();
        if (looper != null) {
            looper.quit();
        }
    }

    void setEyeBulge(float scale) {
        eyeBulge = scale;
    }

    void setToneCurve(InputStream stream) {
        // The stream is read to its end in 1 KB pieces and closed in every case; on a read error
        // the earlier curve stays.
        try (InputStream in = stream) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            toneCurve = bytes.toByteArray();
        } catch (IOException e) {
            Log.e("FaceRenderThread", "tone curve", e);
        }
    }

    void startRecording(String path) {
        // A recording that is already running is finished and kept first.
        stopRecording(true);
        try {
            videoPath = path;
            // Halving and then doubling rounds each size down to an even number, as 4:2:0 chroma
            // needs; 721 becomes 720.
            encoder = new VideoEncoder(path, frameWidth() / 2 * 2, frameHeight() / 2 * 2);
            // The first frame is read from what was last drawn, so the video starts without
            // waiting for the next camera image.
            encoder.encode(readFrame());
        } catch (IOException | RuntimeException e) {
            Log.e("FaceRenderThread", "cannot record " + path, e);
            encoder = null;
        }
    }

    void stopRecording(boolean keep) {
        if (encoder == null) {
            return;
        }
        encoder.finish();
        encoder = null;
        if (!keep) {
            // With keep false, the finished file is deleted.
            new File(videoPath).delete();
        }
    }

    private int frameWidth() {
        // Before surfaceChanged gives a size, the preview's height serves as the width and its
        // width as the height.
        return surfaceWidth > 0 ? surfaceWidth : CameraPreview.previewHeight;
    }

    private int frameHeight() {
        return surfaceHeight > 0 ? surfaceHeight : CameraPreview.previewWidth;
    }

    /** Draws the camera frame, then the current masks on every tracked face. */
    private void drawFrame() {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(cameraProgram);
        // Identity MVP, because the quad already spans the whole clip space.
        float[] identity = new float[16];
        Matrix.setIdentityM(identity, 0);
        GLES20.glUniformMatrix4fv(cameraUniforms[0], 1, false, identity, 0);
        GLES20.glUniformMatrix4fv(cameraUniforms[1], 1, false, textureTransform, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTexture);
        // The sampler reads texture unit 0, where the camera texture was just bound.
        GLES20.glUniform1i(cameraUniforms[2], 0);
        GLES20.glVertexAttribPointer(1, 2, GLES20.GL_FLOAT, false, 0, floats(QUAD));
        GLES20.glEnableVertexAttribArray(1);
        GLES20.glVertexAttribPointer(2, 2, GLES20.GL_FLOAT, false, 0, floats(QUAD_TEXTURE));
        GLES20.glEnableVertexAttribArray(2);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);

        // Read once, so a postFrame during the loop cannot mix arrays from two frames.
        float[][] faces = shapes;
        String singleMask = MaskRenderer.getSingleMask();
        MaskRenderer.Sticker[] slots = MaskRenderer.getSlots();
        int width = CameraPreview.previewWidth, height = CameraPreview.previewHeight;
        // Each shape is a flat array of x,y pairs; faces past faceCount and null entries are
        // skipped.
        for (int face = 0; face < Math.min(faceCount, faces.length); face++) {
            float[] shape = faces[face];
            if (shape == null) {
                continue;
            }
            // The single mask is drawn before the stickers, so every sticker on a face lands on
            // top of it.
            if (singleMask != null) {
                maskDrawer.drawMask(LandmarkWarp.warpUpperFace(shape), null, 0f, CameraPreview.displayOrientation, width, height, singleMask, CameraPreview.useFrontCamera);
            }
            for (int slot = 0; slot < slots.length; slot++) {
                MaskRenderer.Sticker sticker = slots[slot];
                if (sticker == null) {
                    continue;
                }
                drawSticker(slot, sticker, shape, width, height);
            }
        }
    }

    /** Draws one sticker frame as a quad centred on its landmark (or point), sized by its scale. */
    private void drawSticker(int slot, MaskRenderer.Sticker sticker, float[] shape, int width, int height) {
        // Indices 0,1,2 and 1,3,2 form two triangles over the corners bottom-left, bottom-right,
        // top-left, top-right set in setVertices.
        FaceTextureRenderer renderer = stickers[slot];
        if (renderer == null) {
            renderer = stickers[slot] = new FaceTextureRenderer();
            renderer.setTexCoords(QUAD_TEXTURE);
            renderer.setIndices(new short[]{0, 1, 2, 1, 3, 2});
        }
        // Half-extents in clip space: a 200-pixel-wide sticker at scale 1 on an 800-pixel preview
        // gives 0.25, so the quad spans 200 of the 800 pixels.
        float halfW = sticker.width * sticker.scale / width, halfH = sticker.height * sticker.scale / height;
        renderer.setVertices(new float[]{-halfW, -halfH, 0, halfW, -halfH, 0, -halfW, halfH, 0, halfW, halfH, 0});
        // The sticker's frame is uploaded only when the slot shows a different path from the last
        // one drawn in it.
        if (!sticker.path.equals(stickerPaths[slot])) {
            renderer.fillFrame(sticker.handle, sticker.width, sticker.height);
            stickerPaths[slot] = sticker.path;
        }
        float x = sticker.x, y = sticker.y;
        // A landmark index inside the shape overrides the sticker's own point; an index out of
        // range falls back to x and y.
        if (sticker.pointIndex >= 0 && sticker.pointIndex * 2 + 1 < shape.length) {
            x = shape[sticker.pointIndex * 2];
            y = shape[sticker.pointIndex * 2 + 1];
        }
        // Maps pixels to clip space with y flipped: on an 800x600 preview, (400, 150) becomes (0,
        // 0.5).
        renderer.setTranslation(x * 2f / width - 1f, 1f - y * 2f / height, 0f);
        renderer.render(null, stickerProgram, slot);
    }

    /** Reads the drawn frame back as a bitmap (bottom row first in GL, so it is flipped). */
    private Bitmap readFrame() {
        int width = frameWidth(), height = frameHeight();
        // Four bytes a pixel, so 720x1280 needs 3,686,400 bytes; glReadPixels needs a direct
        // buffer.
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        pixels.rewind();
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The RGBA bytes are copied into the bitmap as they are.
        frame.copyPixelsFromBuffer(pixels);
        android.graphics.Matrix flip = new android.graphics.Matrix();
        flip.preScale(1f, -1f);
        return Bitmap.createBitmap(frame, 0, 0, width, height, flip, false);
    }

    private boolean capture(String path) {
        if (windowSurface != null) {
            drawFrame();
        }
        Bitmap frame = readFrame();
        // Negative offsets become equal margins on both sides: offsetX -40 on a 720-wide frame
        // crops 40 from each side, leaving 640. The clamp to half the size minus one keeps at
        // least two pixels, and with no surface size yet nothing is cropped.
        int left = surfaceWidth > 0 ? Math.min(-offsetX, frame.getWidth() / 2 - 1) : 0;
        int top = surfaceHeight > 0 ? Math.min(-offsetY, frame.getHeight() / 2 - 1) : 0;
        Bitmap shown = Bitmap.createBitmap(frame, left, top, frame.getWidth() - 2 * left, frame.getHeight() - 2 * top);
        try (OutputStream out = new FileOutputStream(path)) {
            // PNG is lossless and ignores the quality value; false from compress is reported as a
            // failed capture.
            return shown.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e("FaceRenderThread", "cannot write " + path, e);
            return false;
        }
    }

    private static FloatBuffer floats(float[] values) {
        // Rewinding to position 0 lets GL read from the first value.
        FloatBuffer buffer = GlUtil.createFloatBuffer(values.length);
        buffer.put(values).position(0);
        return buffer;
    }

    /**
     * H.264 and AAC in an MP4: each frame read back is converted to YUV 4:2:0 and fed to the video
     * encoder, and with it the microphone's sound since the last frame to the audio encoder. The
     * muxer starts once both encoders have given their formats; until then their samples wait in
     * the encoders.
     */
    private static final class VideoEncoder {
        /**
         * Samples per second of the mono audio; the same number is the sound buffer's size in
         * bytes.
         */
        private static final int SAMPLE_RATE = 44100;
        private final MediaCodec codec;
        private final MediaCodec audioCodec;
        private final AudioRecord microphone;
        private final byte[] sound = new byte[SAMPLE_RATE];
        private final MediaMuxer muxer;
        private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        private final int width;
        private final int height;
        /**
         * Video timestamps are microseconds counted from this moment.
         */
        private final long startNs = System.nanoTime();
        /**
         * Muxer track indices, video at 0 and audio at 1; each stays -1 until its encoder reports
         * its output format.
         */
        private final int[] tracks = {-1, -1};
        private boolean started;
        private long soundBytes;

        VideoEncoder(String path, int width, int height) throws IOException {
            this.width = width;
            this.height = height;
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            // 4 Mbit/s at 30 frames a second, with a key frame every second.
            format.setInteger(MediaFormat.KEY_BIT_RATE, 4_000_000);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            // Created before the try, so a failure here leaves nothing to release.
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            MediaCodec audioEncoder = null;
            AudioRecord recorder = null;
            try {
                codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                codec.start();
                // Mono 16-bit PCM: the buffer holds half a second, the microphone's own one a second.
                MediaFormat audio = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, SAMPLE_RATE, 1);
                audio.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                audio.setInteger(MediaFormat.KEY_BIT_RATE, 128_000);
                audio.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, sound.length);
                audioCodec = audioEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
                audioCodec.configure(audio, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                audioCodec.start();
                microphone = recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, sound.length * 2);
                microphone.startRecording();
                muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            } catch (IOException | RuntimeException e) {
                // What was made so far is released in reverse order, and the error then goes on to
                // startRecording.
                if (recorder != null) {
                    recorder.release();
                }
                if (audioEncoder != null) {
                    audioEncoder.release();
                }
                codec.release();
                throw e;
            }
        }

        void encode(Bitmap frame) {
            // Waits up to 10 ms for an input buffer; without one this frame is dropped, but sound
            // and output are still handled.
            int index = codec.dequeueInputBuffer(10_000);
            if (index >= 0) {
                // Scaled to the encoder's even size, since the read-back frame can be one pixel
                // larger.
                byte[] yuv = toYuv(Bitmap.createScaledBitmap(frame, width, height, false));
                ByteBuffer input = codec.getInputBuffer(index);
                input.clear();
                // Truncated if the codec's buffer is smaller than the YUV frame.
                int length = Math.min(yuv.length, input.remaining());
                input.put(yuv, 0, length);
                codec.queueInputBuffer(index, 0, length, (System.nanoTime() - startNs) / 1000, 0);
            }
            recordSound(0);
            drain(codec, 0, false);
            drain(audioCodec, 1, false);
        }

        void finish() {
            // An empty buffer carrying the end-of-stream flag closes the video input.
            int index = codec.dequeueInputBuffer(10_000);
            if (index >= 0) {
                codec.queueInputBuffer(index, 0, 0, (System.nanoTime() - startNs) / 1000, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            }
            recordSound(MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            drain(codec, 0, true);
            drain(audioCodec, 1, true);
            // The video samples held back until the audio track started the muxer.
            drain(codec, 0, true);
            // The microphone and encoders are released only after all draining is done.
            microphone.stop();
            microphone.release();
            for (MediaCodec encoder : new MediaCodec[]{codec, audioCodec}) {
                encoder.stop();
                encoder.release();
            }
            // Stopping a muxer that never started throws, so it is only released then.
            if (started) {
                muxer.stop();
            }
            muxer.release();
        }

        /** Feeds the sound the microphone holds (without waiting for more) to the audio encoder. */
        private void recordSound(int flags) {
            int index = audioCodec.dequeueInputBuffer(10_000);
            if (index >= 0) {
                ByteBuffer input = audioCodec.getInputBuffer(index);
                input.clear();
                // A non-blocking read of at most the smaller of the sound buffer and the codec
                // buffer; an error code becomes 0, so an empty piece is queued.
                int length = Math.max(0, microphone.read(sound, 0, Math.min(sound.length, input.remaining()), AudioRecord.READ_NON_BLOCKING));
                input.put(sound, 0, length);
                // Two bytes a sample: the time is that of the sound recorded before this piece.
                audioCodec.queueInputBuffer(index, 0, length, soundBytes * 500_000 / SAMPLE_RATE, flags);
                // Counted after queueing, so once 88200 bytes are recorded the next piece is
                // stamped 1,000,000 µs, one second.
                soundBytes += length;
            }
        }

        private void drain(MediaCodec encoder, int kind, boolean endOfStream) {
            // Once its track is added, an encoder keeps its samples until the muxer has started.
            for (int tries = 0; tries < 100 && (started || tracks[kind] < 0); tries++) {
                // Each try waits up to 10 ms, so with at most 100 tries an end-of-stream drain
                // gives up after about a second.
                int index = encoder.dequeueOutputBuffer(info, 10_000);
                if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // Mid-recording, no output means going back to rendering; at end of stream it
                    // keeps polling.
                    if (!endOfStream) {
                        return;
                    }
                } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The second format to arrive starts the muxer; until then the loop condition
                    // stops this encoder from being drained.
                    tracks[kind] = muxer.addTrack(encoder.getOutputFormat());
                    if (tracks[0] >= 0 && tracks[1] >= 0) {
                        muxer.start();
                        started = true;
                    }
                } else if (index >= 0) {
                    // Codec-config data reaches the muxer through the format given to addTrack, so
                    // it is not written as a sample; output dequeued before the muxer starts is
                    // released unwritten.
                    if (started && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                        muxer.writeSampleData(tracks[kind], encoder.getOutputBuffer(index), info);
                    }
                    encoder.releaseOutputBuffer(index, false);
                    // The end-of-stream buffer ends this encoder's drain.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        return;
                    }
                }
            }
        }

        private byte[] toYuv(Bitmap frame) {
            // The layout is planar: a full Y plane, then a quarter-size U plane at width*height,
            // then V; a 4x2 frame takes 12 bytes, with U at 8 and V at 10.
            int[] argb = new int[width * height];
            frame.getPixels(argb, 0, width, 0, 0, width, height);
            byte[] yuv = new byte[width * height * 3 / 2];
            int u = width * height, v = u + u / 4;
            for (int j = 0; j < height; j++) {
                for (int i = 0; i < width; i++) {
                    // Alpha is dropped.
                    int c = argb[j * width + i], r = (c >> 16) & 255, g = (c >> 8) & 255, b = c & 255;
                    // Integer studio-range luma: white gives 235 and black 16.
                    yuv[j * width + i] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                    // Chroma comes from the top-left pixel of each 2x2 block; white gives 128 for
                    // both U and V.
                    if (j % 2 == 0 && i % 2 == 0) {
                        yuv[u++] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                        yuv[v++] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    }
                }
            }
            return yuv;
        }
    }
}
