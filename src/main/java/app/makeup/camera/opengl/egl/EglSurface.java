package app.makeup.camera.opengl.egl;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * EGL window surface on a Surface, made current and swapped through its EglCore. With
 * releaseSurface the Surface itself is released with it.
 */
public class EglSurface {
    public EglCore eglCore;
    public EGLSurface eglSurface;
    public Surface surface;
    public boolean releaseSurface;

    public EglSurface(EglCore eglCore, Surface surface, boolean releaseSurface) {
        this.eglCore = eglCore;
        this.surface = surface;
        this.releaseSurface = releaseSurface;
        this.eglSurface = eglCore.createWindowSurface(surface);
    }

    public void makeCurrent() {
        this.eglCore.makeCurrent(this.eglSurface);
    }

    /**
     * Without an EGL context there is nothing to show and nothing to fail, so this reports
     * success.
     */
    public boolean swapBuffers() {
        return !this.eglCore.hasContext() || this.eglCore.swapBuffers(this.eglSurface);
    }

    public void release() {
        this.eglCore.releaseSurface(this.eglSurface);
        this.eglSurface = EGL14.EGL_NO_SURFACE;
        if (this.releaseSurface && this.surface != null) {
            this.surface.release();
        }
        this.surface = null;
    }
}
