/*
 * GL renderer for exports that does all its GL work on a dedicated "encodeGLThread" handler. It
 * draws each decoded frame through a SurfaceTextureFilter pass and then a CropFilter pass into an
 * encoder surface. ExportStartTask and DecoderOpenTask set up its decoder, muxer, EGL core and
 * encode size. From then on decoderCallback forwards audio to the muxer, renders each texture
 * frame in onFrameAvailable and reports progress. When decoding ends, or on an error through
 * onStopRequested, the encoders are stopped, the listener is told and a TaskRunnable is posted to
 * the handler.
 */
package app.media.export;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;

import androidx.appcompat.widget.l1_2;

import app.data.StateTask;
import egl.EglCore;
import app.filter.BaseFrameFilter;
import app.filter.CropFilter;
import app.filter.SurfaceTextureFilter;
import app.gl.GLSurface;
import app.history.TaskRunnable;
import app.listener.StopListener;
import app.thumb.DispatchRunnable;
import decoder.VideoPlayer;
import media.encoder.MediaMuxerWrapper;

public final class GlExportEngine extends BaseGlRenderer {
    public VideoPlayer decoder;
    public Handler glHandler;
    public CropFilter textureRenderer;
    public GLSurface videoEncoder;
    public MediaMuxerWrapper muxer;
    public ExportCallback listener;
    public SurfaceTextureFilter glRenderer;
    public EglCore eglCore;
    public int encodeWidth;
    public int encodeHeight;
    /**
     * onDecodeStopped waits on this monitor for up to 800 ms, and onFrameAvailable notifies it
     * after every frame.
     */
    public final Object lock = new Object();
    /**
     * Stays -1 unless DecoderOpenTask derives a value from the file size and duration.
     */
    public int bitrate = -1;
    /**
     * Used when the decoder reports no positive frame rate.
     */
    public int frameRate = 30;
    /**
     * Set by onStopRequested; onSeek then stops the encoders with false instead of true.
     */
    public boolean stopped = false;
    public final StopListener stopListener = new StopListener(this);
    public final VideoPlayer.PlaybackListener decoderCallback = new VideoPlayer.PlaybackListener() {
        @Override
        public final void onDecodeStopped() {
            synchronized (GlExportEngine.this.lock) {
                try {
                    GlExportEngine.this.lock.wait(800L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            MediaMuxerWrapper muxer = GlExportEngine.this.muxer;
            if (muxer != null) {
                muxer.waitVideoDrain();
            }
        }

        @Override
        public final boolean onAudioData(byte[] data, long time) {
            MediaMuxerWrapper muxer = GlExportEngine.this.muxer;
            // Audio counts as accepted when there is no muxer; otherwise the muxer's enqueue
            // result is returned, with 10 as the third argument.
            return muxer == null || muxer.enqueueRawData(data, time, 10L);
        }

        @Override
        public final void onStarted() {
            ExportCallback callback = GlExportEngine.this.listener;
            if (callback != null) {
                callback.onReady();
            }
        }

        @Override
        public final void onSeekDone() {
            MediaMuxerWrapper muxer = GlExportEngine.this.muxer;
            if (muxer != null) {
                muxer.waitAudioDrain();
            }
        }

        @Override
        public final void onError() {
            GlExportEngine.this.onStopRequested();
        }

        @Override
        public final void onFrameDecoded(long a, long b, long c, long d, long e) {
            ExportCallback callback = GlExportEngine.this.listener;
            if (callback != null) {
                callback.onProgress();
            }
        }

        @Override
        public final void onPrepared() {
        }

        @Override
        public final void onTextureFrame(SurfaceTexture surfaceTexture, long pts, long tsNs) {
            GlExportEngine.this.onFrameAvailable(surfaceTexture, pts);
        }

        @Override
        public final void onFrameTiming(long a, long b, long c, long d, long e, long f) {
        }

        // Encoders stop with true unless onStopRequested ran. The listener then gets onPaused, and
        // cleanup goes to the GL thread as a TaskRunnable.
        @Override
        public final void onSeek(long a, long b, boolean success) {
            GlExportEngine engine = GlExportEngine.this;
            MediaMuxerWrapper muxer = engine.muxer;
            if (muxer != null) {
                muxer.stopEncoders(!engine.stopped);
            }
            ExportCallback callback = GlExportEngine.this.listener;
            if (callback != null) {
                callback.onPaused();
            }
            GlExportEngine owner = GlExportEngine.this;
            owner.postToHandler(new TaskRunnable(owner, 1));
        }
    };

    public GlExportEngine() {
        HandlerThread thread = new HandlerThread("encodeGLThread");
        // The thread is started before getLooper is called, and getLooper waits until a started
        // thread's looper is ready.
        thread.start();
        glHandler = new Handler(thread.getLooper());
    }

    @Override
    public final void post(Runnable task) {
        Handler handler = glHandler;
        if (handler != null) {
            handler.post(task);
        }
    }

    /**
     * The passes are added in this order, SurfaceTextureFilter first and CropFilter second.
     * createPass returns the CropFilter, so it gives null until onInit has run.
     */
    @Override
    public final void onInit() {
        SurfaceTextureFilter filter = new SurfaceTextureFilter(this);
        this.glRenderer = filter;
        this.addPass(filter);
        CropFilter filter2 = new CropFilter(this);
        this.textureRenderer = filter2;
        this.addPass(filter2);
    }

    public final void postToHandler(Runnable task) {
        Handler handler = glHandler;
        if (handler != null) {
            handler.post(task);
        }
    }

    public final void onStopRequested() {
        // Set first so that a later onSeek also passes false to stopEncoders.
        stopped = true;
        VideoPlayer player = decoder;
        if (player != null) {
            player.stopDecode();
        }

        MediaMuxerWrapper muxer = this.muxer;
        if (muxer != null) {
            muxer.stopEncoders(false);
        }

        ExportCallback callback = listener;
        if (callback != null) {
            callback.onEnd();
        }

        TaskRunnable task = new TaskRunnable(this, 1);
        postToHandler(task);
    }

    public final void releaseEgl() {
        // The context is detached from the current thread first, so neither the encoder surface
        // nor the EglCore is current when it is released. Either field may already be null.
        EglCore core = eglCore;
        if (core != null) {
            EGLDisplay eGLDisplay = core.display;
            EGLSurface eGLSurface = EGL14.EGL_NO_SURFACE;
            EGL14.eglMakeCurrent(eGLDisplay, eGLSurface, eGLSurface, EGL14.EGL_NO_CONTEXT);
        }

        GLSurface encoder = videoEncoder;
        if (encoder != null) {
            encoder.release();
            videoEncoder = null;
        }

        EglCore core2 = eglCore;
        if (core2 != null) {
            core2.release();
            eglCore = null;
        }
    }

    /**
     * Renders at the engine's output size and stamps the frame in nanoseconds, so 40,000 us
     * becomes 40,000,000 ns; the muxer then gets the same time in microseconds. Exceptions are
     * swallowed so the notifications below still run.
     */
    public final void onFrameAvailable(SurfaceTexture surfaceTexture, long time) {
        try {
            glRenderer.updateTransform(surfaceTexture);
            this.render(outputX, outputY);
            videoEncoder.setPresentationTime(1000L * time);
            videoEncoder.swapBuffers();
            muxer.setTargetPts(time);
        } catch (Exception ignored) {
        }

        // Wakes a decoder waiting on seekLock and onDecodeStopped waiting on lock, once per frame,
        // whether or not rendering worked.
        VideoPlayer player = decoder;
        if (player != null) {
            synchronized (player.seekLock) {
                player.seekLock.notifyAll();
            }
        }

        synchronized (lock) {
            lock.notifyAll();
        }
    }

    @Override
    @Deprecated
    public final void runOnThread(Runnable runnable) {
        // Tasks for this engine go through post and postToHandler.
        throw new UnsupportedOperationException("?");
    }

    @Override
    public final Size getSize() {
        // The encode size comes from the muxer through DecoderOpenTask.
        return new Size(encodeWidth, encodeHeight);
    }

    @Override
    public final BaseFrameFilter createPass() {
        return textureRenderer;
    }

    @Override
    public final void onViewportChanged() {
        // Each viewport change is followed by a DispatchRunnable with StateTask.ONE on the GL
        // thread.
        StateTask state = StateTask.ONE;
        DispatchRunnable dispatch = new DispatchRunnable(this, state, 1);
        postToHandler(dispatch);
    }

    public final void flushQueue() {
        postToHandler(new l1_2(this, 4));
    }
}
