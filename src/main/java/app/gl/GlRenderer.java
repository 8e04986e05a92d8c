package app.gl;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import egl.EglCore;

/**
 * GL 线程：持有 EGL context，绑定输出 Surface，收到新帧时在本线程回调 onDrawFrame 并 swap。
 * 没有输出 Surface 时 context 绑定在 1x1 的离屏 surface 上。
 */
public final class GlRenderer {
    private static final String TAG = "GlRenderer";

    public interface GlRendererListener {
        void onGlContextCreated();

        void onGlSurfaceCreated();

        void onGlSurfaceDestroyed();

        void onGlContextShutdown();

        void onDrawFrame();

        /** Runs on the GL thread before the output surface goes away. */
        default void onPause() {
        }

        /** Runs on the GL thread right after onGlContextCreated. */
        default void onInit2() {
        }
    }

    public GlRendererListener listener;
    public EglCore eglCore;
    public Handler handler;
    private HandlerThread thread;
    private EGLSurface offscreenSurface = EGL14.EGL_NO_SURFACE;
    private EGLSurface windowSurface = EGL14.EGL_NO_SURFACE;
    private boolean renderEnabled = true;
    /** 最新一次绘制请求的序号，过期的 SwapRunnable 不再绘制 */
    private int frameIndex;

    /**
     * Synchronized with quit so the thread field changes under one lock. A second start while
     * running does nothing.
     */
    public synchronized void start() {
        if (thread != null) {
            return;
        }
        // Rendering is enabled again after an earlier stopRender or quit.
        renderEnabled = true;
        thread = new HandlerThread("GlRenderer");
        thread.start();
        handler = new Handler(thread.getLooper());
        // EGL setup is the first task on the new looper, and tasks run in order, so anything
        // posted later sees eglCore.
        handler.post(() -> {
            eglCore = new EglCore(null, EglCore.FLAG_RECORDABLE);
            // A 1x1 offscreen surface keeps the context current while no window surface is
            // attached.
            offscreenSurface = eglCore.createEglSurface(1, 1);
            eglCore.makeCurrent(offscreenSurface);
            if (listener != null) {
                listener.onGlContextCreated();
                listener.onInit2();
            }
        });
    }

    /** Starts the thread if it is not running, so handler is ready. */
    public void prepare() {
        start();
    }

    /**
     * Before start, and after the looper has quit, the task is dropped without notice.
     */
    public void post(Runnable task) {
        Handler h = handler;
        if (h != null) {
            h.post(task);
        }
    }

    public void queueEvent(Runnable task) {
        post(task);
    }

    private boolean onGlThread() {
        return handler != null && Looper.myLooper() == handler.getLooper();
    }

    /** Runs the task on the GL thread and waits for it (at most 2 s). */
    private void runAndWait(Runnable task) {
        if (handler == null) {
            return;
        }
        // Runs inline on the GL thread; waiting on its own looper would block until the timeout.
        if (onGlThread()) {
            task.run();
            return;
        }
        CountDownLatch latch = new CountDownLatch(1);
        // post returns false once the looper is quitting; then the caller does not wait.
        if (!handler.post(() -> {
            try {
                task.run();
            } finally {
                latch.countDown();
            }
        })) {
            return;
        }
        try {
            // After 2 s the caller goes on even if the release has not run yet.
            latch.await(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void attachSurface(Surface surface) {
        post(() -> {
            if (eglCore == null) {
                return;
            }
            // The old window surface is made non-current before it is released.
            if (windowSurface != EGL14.EGL_NO_SURFACE) {
                eglCore.releaseCurrent();
                eglCore.releaseSurface(windowSurface);
            }
            windowSurface = EGL14.eglCreateWindowSurface(eglCore.eglDisplay, eglCore.eglConfig, surface,
                    new int[]{EGL14.EGL_NONE}, 0);
            eglCore.makeCurrent(windowSurface);
            if (listener != null) {
                listener.onGlSurfaceCreated();
            }
            // Draws the current frame at once, so a new surface shows something before the next
            // texture update.
            swapBuffer(frameIndex);
        });
    }

    /** Waits until the output surface is released, as SurfaceHolder/TextureView callbacks require. */
    public void detachSurface() {
        runAndWait(this::releaseWindowSurface);
    }

    private void releaseWindowSurface() {
        if (eglCore == null || windowSurface == EGL14.EGL_NO_SURFACE) {
            return;
        }
        if (listener != null) {
            listener.onPause();
            listener.onGlSurfaceDestroyed();
        }
        // The offscreen surface is made current first, so the context never stays current on a
        // released window.
        eglCore.makeCurrent(offscreenSurface);
        eglCore.releaseSurface(windowSurface);
        windowSurface = EGL14.EGL_NO_SURFACE;
    }

    /** Draws the latest frame of the texture on the GL thread. */
    public void drawFrame(SurfaceTexture surfaceTexture) {
        // The index is taken on the caller's thread, and swapBuffer skips any index that is not
        // the newest. Of three quick requests numbered 1, 2 and 3, only 3 draws.
        post(new SwapRunnable(this, ++frameIndex));
    }

    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        drawFrame(surfaceTexture);
    }

    public void setPreviewTexture(SurfaceTexture surfaceTexture) {
        drawFrame(surfaceTexture);
    }

    public void setTexture(SurfaceTexture surfaceTexture) {
        drawFrame(surfaceTexture);
    }

    public void updateTexture(SurfaceTexture surfaceTexture) {
        drawFrame(surfaceTexture);
    }

    public void notifyTexture(SurfaceTexture surfaceTexture) {
        drawFrame(surfaceTexture);
    }

    /** Draws at once when called on the GL thread, otherwise posts the draw. */
    public void drawNow(SurfaceTexture surfaceTexture) {
        if (onGlThread()) {
            swapBuffer(++frameIndex);
        } else {
            drawFrame(surfaceTexture);
        }
    }

    /** Draws and swaps when index is still the latest request and there is an output surface. */
    public void swapBuffer(int index) {
        // Skips stale requests, stopped rendering, a released context and the offscreen-only
        // state.
        if (index != frameIndex || !renderEnabled || eglCore == null
                || windowSurface == EGL14.EGL_NO_SURFACE) {
            return;
        }
        // An export may have left its encoder surface current on this thread.
        eglCore.makeCurrent(windowSurface);
        if (listener != null) {
            listener.onDrawFrame();
        }
        // A failed swap is only logged; the next request draws again.
        if (!EGL14.eglSwapBuffers(eglCore.eglDisplay, windowSurface)) {
            Log.d(TAG, "eglSwapBuffers failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
    }

    /** No frame is drawn after this; queued tasks still run. */
    public void stopRender() {
        renderEnabled = false;
    }

    public void stop() {
        stopRender();
    }

    /** Releases the surfaces and the context on the GL thread, then ends the thread. */
    public synchronized void quit() {
        if (thread == null) {
            return;
        }
        // Set before posting, so frames queued ahead of the shutdown task no longer draw.
        renderEnabled = false;
        // Kept in a local because the field is cleared below before the posted task runs.
        HandlerThread t = thread;
        handler.post(() -> {
            releaseWindowSurface();
            if (listener != null) {
                listener.onGlContextShutdown();
            }
            if (eglCore != null) {
                eglCore.releaseSurface(offscreenSurface);
                offscreenSurface = EGL14.EGL_NO_SURFACE;
                eglCore.release();
                eglCore = null;
            }
            // quitSafely lets tasks already queued finish, then stops the looper.
            t.quitSafely();
        });
        // Cleared at once, so a start after quit creates a new thread while the old one is still
        // shutting down.
        thread = null;
    }

    public void destroy() {
        quit();
    }
}
