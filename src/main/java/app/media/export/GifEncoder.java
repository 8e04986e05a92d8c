/*
 * Encodes frames from a GifDecoder into the file at outPath on a dedicated GifEncodeThread. start2
 * opens a MediaMuxerWrapper, makes an EGL surface on its input surface current, runs init, builds
 * a SurfaceTexture on oesProgram's texture and wraps it in surface. onInit chains a
 * SurfaceTextureFilter pass and then a CropFilter pass. Each onFrameAvailable latches the frame,
 * renders it through both passes, stamps and submits it, then wakes the decoder through its lock
 * and any waiter on frameLock. Work reaches the thread's Handler through post.
 */
package app.media.export;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Surface;

import app.filter.BaseFrameFilter;
import app.filter.CropFilter;
import app.filter.SurfaceTextureFilter;
import app.gl.GLSurface;
import media.encoder.MediaMuxerWrapper;
import app.notice.TaskRunnable;
import decoder.GifDecoder;
import egl.EglCore;
import runner.IndexedRunnable;

public final class GifEncoder extends BaseGlRenderer implements GifDecoder.Listener, SurfaceTexture.OnFrameAvailableListener {

    public int outHeight;
    public int texHeight;
    public int outWidth;
    public int texWidth;
    public int srcHeight;
    public int srcWidth;
    public CropFilter drawer;
    public GifDecoder decoder;
    public EglCore glRenderer;
    public GLSurface gifWriter;
    public Handler handler;
    public final Object frameLock = new Object();
    public long frameTime;
    public MediaMuxerWrapper gifEncoderNative;
    public SurfaceTexture surfaceTexture;
    public SurfaceTextureFilter oesProgram;
    public Surface surface;
    public HandlerThread thread;
    public GifCallback callback;

    @Override
    public final void onViewportChanged() {
    }

    @Override
    public final void runOnThread(Runnable task) {
    }

    /**
     * Returns null until onInit has run.
     */
    @Override
    public final BaseFrameFilter createPass() {
        return this.drawer;
    }

    @Override
    public final void onInit() {
        addPass(oesProgram = new SurfaceTextureFilter(this));
        addPass(drawer = new CropFilter(this));
    }

    @Override
    public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
        long startTime;
        try {
            // A failed updateTexImage is only printed. The frame is still drawn with whatever the
            // texture last held.
            surfaceTexture.updateTexImage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The decoder's startTime becomes this frame's time. It is multiplied by 1000 for the EGL
        // presentation time, so 40000 becomes 40000000, and passed unscaled to setTargetPts.
        startTime = decoder.startTime;
        oesProgram.updateTransform(surfaceTexture);
        render(this.srcWidth, this.srcHeight);
        try {
            gifWriter.setPresentationTime(1000L * startTime);
            gifWriter.swapBuffers2();
            gifEncoderNative.setTargetPts(startTime);
        } catch (Exception e) {
            e.printStackTrace();
        }

        notifyDecoder();
        synchronized (frameLock) {
            frameLock.notifyAll();
        }
    }

    /**
     * Sets running and calls notifyAll while holding decoder.lock, as wait and notify require,
     * which wakes a thread waiting on that lock. Nothing happens when decoder is null.
     */
    public final void notifyDecoder() {
        GifDecoder decoder;
        if ((decoder = this.decoder) != null) {
            synchronized (decoder.lock) {
                decoder.running = true;
                decoder.lock.notifyAll();
            }
        }
    }

    @Override
    public final Size getSize() {
        return new Size(this.outWidth, this.outHeight);
    }

    /**
     * The thread starts here, before start2, so post can deliver work at once.
     */
    public GifEncoder() {
        thread = new HandlerThread("GifEncodeThread");
        thread.start();
        handler = new Handler(thread.getLooper(), NoopHandlerCallback.INSTANCE);
    }

    /**
     * The runnable is dropped when handler is null.
     */
    @Override
    public final void post(Runnable runnable) {
        Handler handler;
        if ((handler = this.handler) != null) {
            handler.post(runnable);
        }
    }

    public final void start2(String outPath, int videoWidth, int videoHeight) throws Exception {
        MediaMuxerWrapper nativeEncoder;
        int currentFrame;

        currentFrame = decoder.currentFrame;

        // decoder.currentFrame is both the fourth argument and a factor of the fifth, which is
        // width × height × currentFrame × 0.25. For example, 480×270 with 10 gives 324000. A
        // failed prepare throws IllegalArgumentException.
        if (!(gifEncoderNative = new MediaMuxerWrapper()).prepare(outPath, videoWidth, videoHeight, currentFrame, (int) (videoWidth * videoHeight * currentFrame * 0.25F), false, -1)) {
            throw new IllegalArgumentException("");
        }
        // Sizes are read back from the muxer rather than taken from the arguments, and the output
        // size is set equal to the source size.
        srcWidth = (nativeEncoder = gifEncoderNative).width;
        srcHeight = nativeEncoder.height;
        outWidth = srcWidth;
        outHeight = srcHeight;
        setViewportAsync(srcWidth, srcHeight, outWidth, outHeight);

        EglCore eglCore = new EglCore();
        gifWriter = new GLSurface(glRenderer = eglCore, gifEncoderNative.inputSurface);
        // The encoder's EGL surface is made current before init, so the passes are created in that
        // context.
        gifWriter.makeCurrent();
        // oesProgram must exist once init returns, because the next statement builds the
        // SurfaceTexture on its texture. The buffer size comes from texWidth and texHeight, which
        // this method does not set.
        init();
        (surfaceTexture = new SurfaceTexture(oesProgram.textureId)).setDefaultBufferSize(texWidth, texHeight);
        surfaceTexture.setOnFrameAvailableListener(this);
        surface = new Surface(this.surfaceTexture);
    }

    public final void scheduleNext() {
        post(new TaskRunnable(this, 1));
    }

    public final void scheduleFinish() {
        post(new IndexedRunnable(this, 4));
    }

    /**
     * Callbacks for an encode run. T forwards to onDecodeStop, and L ignores its argument.
     */
    public abstract static class GifCallback implements androidx.fragment.app.w_2 {
        @Override
        @Deprecated
        public final void L(boolean z) {
        }

        // Sent once the demuxer and encoder are open: the frame loop starts from here.
        @Override
        public final void T() {
            onDecodeStop();
        }

        public abstract void onDecodeStop();

        public abstract void onDrawerFinish();

        public abstract void onDrawerInitError();

        public abstract void onFail();
    }
}
