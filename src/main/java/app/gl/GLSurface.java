/*
 * Wraps an EGL window surface built from an Android Surface on an EglCore's display and config.
 * The constructor creates the EGL surface and records the Surface without taking ownership. As a
 * result, release destroys the EGL surface but does not release the Surface. makeCurrent,
 * swapBuffers and setPresentationTime all act on this surface through the core's display.
 */
package app.gl;

import egl.EglCore;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.util.Log;
import android.view.Surface;

public final class GLSurface {
    public EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

    public EglCore eglCore;
    public Surface surface;
    public boolean ownsSurface;

    public GLSurface(EglCore eglCore, Surface obj) throws Exception {
        this.eglCore = eglCore;
        if (!(obj instanceof Surface)) {
            boolean isSurfaceTexture = (Object) obj instanceof SurfaceTexture;
        }

        // The attribute list holds only EGL_NONE, so no extra attributes are requested.
        eglSurface = EGL14.eglCreateWindowSurface(this.eglCore.eglDisplay, this.eglCore.eglConfig, obj, new int[]{
                EGL14.EGL_NONE
        }, 0);
        EGL14.eglGetError();
        this.surface = obj;
        this.ownsSurface = false;
    }

    public void release() {
        EGL14.eglDestroySurface(eglCore.eglDisplay, eglSurface);
        eglSurface = EGL14.EGL_NO_SURFACE;
        if (surface != null) {
            if (ownsSurface) {
                surface.release();
            }
            surface = null;
        }
    }

    /**
     * j is the frame's presentation time in nanoseconds, as the EGL_ANDROID_presentation_time
     * extension expects; it applies to the next swap.
     */
    public void setPresentationTime(long j) {
        EGLExt.eglPresentationTimeANDROID(eglCore.eglDisplay, eglSurface, j);
    }

    public void makeCurrent() {
        eglCore.makeCurrent(eglSurface);
    }

    public boolean swapBuffers() {
        return swapBuffers2();
    }

    /**
     * Returns false and logs when the swap fails, leaving the handling to the caller.
     */
    public boolean swapBuffers2() {
        boolean swapped = EGL14.eglSwapBuffers(eglCore.eglDisplay, eglSurface);
        if (!swapped) {
            Log.d("GLSurface", "WARNING: swapBuffers() failed");
        }
        return swapped;
    }

    public void destroySurface() {
        eglCore.releaseSurface(eglSurface);
    }
}
