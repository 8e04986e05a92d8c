/*
 * Owns the GL side of an export: two EglCore contexts, three single-thread executors, a pool of
 * five FrameRenderer texture slots, an AntiAliasFilter2d program and a FrameBuffer. Fence use is
 * settled once per process from the GL ES version, and each slot's requestFrame then either fences
 * or calls glFinish. lock guards state and errorReported: cancel turns state 1 into 2 and reports
 * through fail, which delivers at most one EndCause on the encode executor, and destroy sets 3.
 * Teardown is split: releaseOutput frees the framebuffer and input surface, getSize waits for
 * frameReady and frees program, pool textures and output surface, and destroy ends contexts, model
 * and threads.
 */
package app.media.export;

import android.app.ActivityManager;
import android.content.pm.ConfigurationInfo;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.util.Log;

import app.decoder.DecodeListener;
import app.decoder.EndCause;
import app.decoder.Renderer;
import app.geometry.ImageSize;
import app.gpu.filter.AntiAliasFilter2d;
import com.prilaren.jni.segment.RvmMnnCutoutNative;
import com.prilaren.jni.segment.SegmentHelper;
import dispatch.DispatchRunnable;
import gl.FrameBuffer;
import gl.Texture2D;
import glutil.GlUtil;
import egl.EglCore;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import com.prilaren.videoretouch.App;

public final class ExportPipeline {

    /**
     * Decided once per process in the static block. FrameRenderer.requestFrame reads it to choose
     * between a fence and glFinish.
     */
    public static final boolean fenceSyncSupported;
    public volatile boolean abandoned;
    public volatile boolean errorReported;
    public final ExecutorService encodeExecutor;
    public final ExecutorService renderExecutor;
    public final ExecutorService releaseExecutor;
    public Future<?> encodeTask;
    public Future<?> renderTask;
    public int poolSize;
    public final EglCore inputSurfaceHolder;
    public final EglCore outputSurfaceHolder;
    public Renderer source;
    public DecodeListener listener;
    public int width;
    public int height;
    public final AntiAliasFilter2d glRenderer;
    public volatile long frameTimeNs;
    public volatile boolean frameReady;
    /**
     * Monitor for frameReady. getSize waits on it in 10 ms steps.
     */
    public final int[] frameLock = new int[0];
    public final ArrayList<FrameRenderer> renderers;
    public final FrameBuffer glOutput;
    public EGLSurface eglSurface;
    public EGLSurface eglSurfaceOld;
    public final ReentrantLock reentrantLock = new ReentrantLock();
    public final Condition notEmpty = reentrantLock.newCondition();
    public final Condition notFull = reentrantLock.newCondition();
    public volatile RvmMnnCutoutNative cutoutNative;
    /**
     * Guards state and errorReported, so checkNotAbandoned, fail, cancel and destroy each test and
     * change them as one step.
     */
    public final int[] lock = new int[0];

    /**
     * cancel leaves 0 and 2 alone and moves 1 to 2. Only destroy sets 3, which makes
     * checkNotAbandoned throw.
     */
    public volatile int state = 0;
    public final int[] pixelBuffer = new int[0];
    public final boolean fenceSyncEnabled = true;
    // Set once by destroy; a released pipeline cannot be configured or started again.
    public volatile boolean released;

    static {
        int noTexture = GlUtil.NO_TEXTURE;
        // App.appContext must be set before this class is first used, because the GL ES version
        // comes from the system ActivityManager.
        ConfigurationInfo configurationInfo = ((ActivityManager) App.appContext.getSystemService("activity"))
                .getDeviceConfigurationInfo();
        boolean supported;
        // fence sync needs OpenGL ES 3.2 or newer
        if (new BigDecimal(configurationInfo.getGlEsVersion()).compareTo(new BigDecimal("3.2")) >= 0) {
            // Reached when compareTo gives 0 or 1. A version string of "3.2" compares equal and
            // counts, while "3.1" gives -1 and falls to the else branch.
            supported = true;
        } else {
            supported = false;
        }
        Log.e("GlUtil", "isSupportFenceSync: " + supported);
        fenceSyncSupported = supported;
    }

    public ExportPipeline() {
        new Date();
        new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).setTimeZone(TimeZone.getTimeZone("GMT"));
        this.poolSize = 5;
        this.width = -1;
        this.height = -1;
        this.glRenderer = new AntiAliasFilter2d();
        this.glOutput = new FrameBuffer();
        this.inputSurfaceHolder = new EglCore(null, 1);
        // Receives the input core's EGL context, so it can only be built after inputSurfaceHolder.
        this.outputSurfaceHolder = new EglCore(inputSurfaceHolder.eglContext, 1);
        this.encodeExecutor = Executors.newSingleThreadExecutor(ExportEventThreadFactory.INSTANCE);
        this.renderExecutor = Executors.newSingleThreadExecutor(ExportRenderThreadFactory.INSTANCE);
        this.releaseExecutor = Executors.newSingleThreadExecutor(ExportEncodeThreadFactory.INSTANCE);
        // On a single-thread executor the first queued job runs first, so each priority task runs
        // before any work submitted later to that thread.
        this.encodeExecutor.execute(GlThreadPriorityTask.INSTANCE);
        this.renderExecutor.execute(GlThreadPriorityTaskB.INSTANCE);
        this.releaseExecutor.execute(GlThreadPriorityTaskC.INSTANCE);
        this.renderers = new ArrayList<>();
        // The pool is filled once here with poolSize slots. Changing poolSize afterwards does not
        // resize it.
        for (int i = 0; i < poolSize; i++) {
            this.renderers.add(new FrameRenderer());
        }
    }

    /**
     * One pooled frame slot: a texture, the fence that marks when drawing into it is done, and the
     * frame's timestamp.
     */
    public static final class FrameRenderer {

        public final Texture2D renderer = new Texture2D();
        public volatile long fence = 0;
        public long fenceSync;
        public boolean fenceEnabled;
        // Source time of the frame held in the texture, in microseconds.
        public long timestamp;

        /**
         * Keeps an existing texture of the same size and otherwise frees it and allocates w by h.
         * For example, a 1920x1080 slot asked for 1280x720 is destroyed and reallocated. A failed
         * allocation throws.
         */
        public final void configure(int w, int h) {
            if (renderer.isCreated()) {
                ImageSize size = renderer.size;
                if (size.width == w && size.height == h) return;
            }
            if (renderer.isCreated()) {
                renderer.destroy();
            }
            if (!renderer.allocate(w, h)) {
                throw new RuntimeException("???");
            }
        }

        /**
         * Without fence support, glFinish blocks until the GPU has finished. With support, a fence
         * is placed and flushed instead, so the caller does not wait.
         */
        public final void requestFrame() {
            if (!fenceSyncSupported) {
                GLES20.glFinish();
            } else {
                // Only one fence may be pending per slot. fence has to be back at 0 before the
                // next call, or this throws.
                if (fence != 0) {
                    throw new RuntimeException("???");
                }
                fence = GLES30.glFenceSync(GLES30.GL_SYNC_GPU_COMMANDS_COMPLETE, 0);
                if (fence == 0) {
                    Log.e("GlVideoExporter", new StringBuilder("reqPlayFrame: glFenceSync failed.").append(GlUtil.glErrorString("after glFenceSync")).toString());
                    throw new RuntimeException("???");
                }
                // Flushing submits the queued commands, fence included, so the fence can signal.
                GLES20.glFlush();
            }
        }
    }

    /**
     * Throws IllegalStateException once destroy has set state 3. Every earlier state passes.
     */
    public final void checkNotAbandoned() {
        synchronized (lock) {
            if (state == 3) {
                throw new IllegalStateException("abandoned.");
            }
        }
    }

    /**
     * Only the first failure is reported. errorReported is tested and set under lock, so later or
     * concurrent calls return early. The EndCause is then handed to a DispatchRunnable with 3 on
     * the encode executor.
     */
    public final void fail(int errorCode, String message, Throwable throwable) {
        synchronized (lock) {
            if (errorReported) return;
            errorReported = true;
        }
        EndCause cause = new EndCause(errorCode, message, throwable);
        encodeExecutor.execute(new DispatchRunnable(this, cause, 3));
    }

    /**
     * Unbinds the export framebuffer if it is bound, detaches its color attachment and destroys
     * it. It then releases the input core's current context and its eglSurface. releaseCurrent
     * acts on the calling thread, so this belongs on the thread where that context is current.
     */
    public final void releaseOutput() {
        if (this.glOutput.isInitialized()) {
            if (this.glOutput.isBound()) {
                this.glOutput.unbind();
            }
            this.glOutput.detachColor();
            this.glOutput.destroy();
        }
        if (this.inputSurfaceHolder != null) {
            this.inputSurfaceHolder.releaseCurrent();

            inputSurfaceHolder.releaseSurface(eglSurface);
            eglSurface = null;
        }
    }

    /**
     * Frees the render side in this order: the filter program, then, after frameReady turns true,
     * every pool texture, then the output core's current context and eglSurfaceOld. An interrupt
     * during the wait is rethrown as RuntimeException.
     */
    public final void getSize() {
        if (this.glRenderer.isProgramReady()) {
            GLES20.glUseProgram(0);
            this.glRenderer.destroy();
        }

        synchronized (frameLock) {
            // The wait has a 10 ms timeout, so frameReady is rechecked even if no notify arrives.
            while (!frameReady) {
                try {
                    frameLock.wait(10L);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        reentrantLock.lock();
        // reentrantLock is held so that other code holding it cannot touch the pool while its
        // textures are destroyed.
        try {
            for (FrameRenderer renderer : renderers) {
                if (renderer.renderer.isCreated()) {
                    renderer.renderer.destroy();
                }
            }
        } finally {
            reentrantLock.unlock();
        }

        if (this.outputSurfaceHolder != null) {
            this.outputSurfaceHolder.releaseCurrent();
            outputSurfaceHolder.releaseSurface(eglSurfaceOld);
            eglSurfaceOld = null;
        }
    }

    /**
     * Throws after destroy. Only state 1 is cancelled: it moves to 2 and reports error 1001 "user
     * cancel" through fail. A second cancel finds state 2 and does nothing.
     */
    public final void cancel() {
        checkNotAbandoned();
        synchronized (lock) {
            if (state != 2 && state != 0) {
                if (state == 1) {
                    state = 2;
                    fail(1001, "user cancel", null);
                }
            }
        }
    }

    public final void ensureNotReleased() {
        if (released) {
            throw new IllegalStateException("released.");
        }
    }

    /**
     * Ends the pipeline for good (state 3): the GL objects are freed on the threads that made
     * them, then the model and the threads go.
     */
    public final void destroy() {
        // Checking and setting released under lock makes the teardown run once. A second call
        // returns at once.
        synchronized (lock) {
            if (released) return;
            released = true;
            state = 3;
        }
        renderExecutor.execute(() -> {
            Renderer renderer = source;
            if (renderer != null) {
                renderer.release();
                source = null;
            }
            inputSurfaceHolder.release();
        });
        releaseExecutor.execute(outputSurfaceHolder::release);
        encodeExecutor.execute(() -> {
            RvmMnnCutoutNative cutout = cutoutNative;
            if (cutout != null) {
                cutout.uninstall();
                cutoutNative = null;
            }
            // Only a frameTimeNs other than 0 and -1 is passed to nativeDestroySegModel. Zeroing
            // it afterwards keeps the same value from being passed twice.
            if (frameTimeNs != 0 && frameTimeNs != -1) {
                SegmentHelper.nativeDestroySegModel(frameTimeNs);
                frameTimeNs = 0;
            }
        });
        // shutdown still lets the release jobs queued above run before each thread ends, but any
        // later execute call is rejected.
        renderExecutor.shutdown();
        releaseExecutor.shutdown();
        encodeExecutor.shutdown();
    }

    public interface Callback2 {
    }
}
