/*
 * Owns one EGL display and context, and creates, binds, swaps and destroys window surfaces on
 * them. The constructor initialises the default display and tries context versions in turn. Every
 * later method first checks hasContext, so if setup failed they return EGL_NO_SURFACE or false, or
 * do nothing. Call makeCurrent with a surface before issuing GL calls. Call release last, after
 * the surfaces made from this core: releaseSurface does nothing once hasContext is false.
 */
package app.makeup.camera.opengl.egl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.util.Log;
import android.view.Surface;

/**
 * EGL display, config and context for one render thread. FLAG_TRY_GLES3 asks for a GLES 3
 * context first and falls back to GLES 2; FLAG_RECORDABLE asks for a config a video encoder can
 * read. When the platform gives no EGL display or context, the failure is logged and the core
 * stays without a context: surfaces then draw nothing, and nothing throws.
 */
public class EglCore {
    public static final String TAG = "EglCore";
    public static final int FLAG_RECORDABLE = 0x01;
    public static final int FLAG_TRY_GLES3 = 0x02;
    // EGL_RECORDABLE_ANDROID
    public static final int EGL_RECORDABLE_ANDROID = 0x3142;

    /**
     * These stay at the EGL14 "no" values until setup succeeds; hasContext tests eglContext alone.
     */
    public EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    public EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    public EGLConfig eglConfig;
    /**
     * 3 or 2 once a context exists, and −1 otherwise.
     */
    public int glVersion = -1;

    /**
     * A null sharedContext means no sharing.
     */
    public EglCore(EGLContext sharedContext, int flags) {
        if (sharedContext == null) {
            sharedContext = EGL14.EGL_NO_CONTEXT;
        }
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // eglInitialize writes the major version into version[0] and the minor into version[1].
        // Failing here leaves display and context unset.
        if (display == null || display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1)) {
            Log.e(TAG, "unable to get or initialise the EGL14 display");
            return;
        }
        this.eglDisplay = display;
        if ((flags & FLAG_TRY_GLES3) != 0) {
            createContext(sharedContext, flags, 3);
        }
        // Reached when GLES 3 was not asked for, or when createContext(…, 3) returned without
        // setting a context.
        if (this.eglContext == null || this.eglContext == EGL14.EGL_NO_CONTEXT) {
            createContext(sharedContext, flags, 2);
        }
        if (this.eglContext == null || this.eglContext == EGL14.EGL_NO_CONTEXT) {
            Log.e(TAG, "unable to create an EGL context");
        }
    }

    public final void createContext(EGLContext sharedContext, int flags, int version) {
        // EGL_OPENGL_ES2_BIT is 4 and EGL_OPENGL_ES3_BIT_KHR is 0x40.
        int renderableType = version >= 3 ? 0x40 : EGL14.EGL_OPENGL_ES2_BIT;
        // The EGL_NONE, 0 pair is a placeholder that the recordable flag overwrites. Without the
        // flag the list already ends at that EGL_NONE; the final EGL_NONE ends it when the flag is
        // set.
        int[] attribList = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, renderableType,
                EGL14.EGL_NONE, 0,
                EGL14.EGL_NONE
        };
        if ((flags & FLAG_RECORDABLE) != 0) {
            // length − 3 and length − 2 are the placeholder pair, indices 10 and 11 of 13.
            attribList[attribList.length - 3] = EGL_RECORDABLE_ANDROID;
            attribList[attribList.length - 2] = 1;
        }
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // Asks for at most one matching config. No match leaves the fields unchanged, so the
        // constructor can try the next version.
        if (!EGL14.eglChooseConfig(this.eglDisplay, attribList, 0, configs, 0, configs.length, numConfigs, 0) || configs[0] == null) {
            Log.w(TAG, "unable to find an RGB8888 / " + version + " EGLConfig");
            return;
        }
        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, version, EGL14.EGL_NONE};
        // The context's client version matches the renderable type the config was chosen with.
        EGLContext context = EGL14.eglCreateContext(this.eglDisplay, configs[0], sharedContext, contextAttribs, 0);
        // Fields change only on success, so a failed attempt leaves eglContext as it was, normally
        // EGL_NO_CONTEXT.
        if (EGL14.eglGetError() == EGL14.EGL_SUCCESS && context != null) {
            this.eglConfig = configs[0];
            this.eglContext = context;
            this.glVersion = version;
        }
    }

    public boolean hasContext() {
        return this.eglContext != null && this.eglContext != EGL14.EGL_NO_CONTEXT;
    }

    public EGLSurface createWindowSurface(Surface surface) {
        if (!hasContext()) {
            return EGL14.EGL_NO_SURFACE;
        }
        int[] surfaceAttribs = {EGL14.EGL_NONE};
        return EGL14.eglCreateWindowSurface(this.eglDisplay, this.eglConfig, surface, surfaceAttribs, 0);
    }

    public void makeCurrent(EGLSurface surface) {
        if (hasContext() && !EGL14.eglMakeCurrent(this.eglDisplay, surface, surface, this.eglContext)) {
            Log.e(TAG, "eglMakeCurrent failed");
        }
    }

    public void makeNothingCurrent() {
        if (hasContext()) {
            EGL14.eglMakeCurrent(this.eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        }
    }

    /**
     * Returns false without a context; EglSurface.swapBuffers turns that case into success.
     */
    public boolean swapBuffers(EGLSurface surface) {
        return hasContext() && EGL14.eglSwapBuffers(this.eglDisplay, surface);
    }

    public void releaseSurface(EGLSurface surface) {
        if (hasContext()) {
            EGL14.eglDestroySurface(this.eglDisplay, surface);
        }
    }

    public void release() {
        if (hasContext()) {
            // Unbinding first lets eglDestroyContext free the context at once; a context still
            // current on a thread is only marked for deletion.
            EGL14.eglMakeCurrent(this.eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroyContext(this.eglDisplay, this.eglContext);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(this.eglDisplay);
        }
        // Reset after every call, so hasContext is false afterwards and a second release does
        // nothing.
        this.eglDisplay = EGL14.EGL_NO_DISPLAY;
        this.eglContext = EGL14.EGL_NO_CONTEXT;
        this.eglConfig = null;
    }
}
