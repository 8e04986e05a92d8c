/*
 * Drives a video preview: a VideoPlayer decodes into a SurfaceTexture, and a GlRenderer thread
 * draws it through the inherited render passes onto a SurfaceView or TextureView surface. Controls
 * such as play, pause, seek and load are wrapped in task objects and posted to the renderer
 * thread, and they are dropped when there is no renderer. View surface callbacks attach or detach
 * the output surface and record its size. Readiness signals gathered in readyFlags fire onBegin
 * once.
 */
package app.media.export;

import android.graphics.SurfaceTexture;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import app.filter.BaseFrameFilter;
import app.filter.CropFilter;
import app.filter.SurfaceTextureFilter;
import app.filter.TimestampFeature;
import app.gl.GlRenderer;
import app.thumb.CleanupRunnable;
import encoder.FrameEncoder;
import decoder.VideoDecoder;
import decoder.VideoPlayer;
import lifecycle.ResumeTask;
import network.TaskRunnable;
import playback.RenderTask;
import sizing.ApplyTask;
import teardown.StopTask;

import java.util.Objects;

public class PreviewHost extends BaseGlRenderer {
    public static final int DEFAULT_INDEX = 0;
    public String label;

    public PlaybackListener playbackListener;
    public VideoPlayer player;
    public FrameEncoder encoder;
    public GlRenderer renderer;

    /**
     * Index 0 records that onBegin has fired, and indices 1 to 3 are readiness signals set through
     * markReady.
     */
    public final boolean[] readyFlags = new boolean[4];
    public final PreviewFrameListener playerCallback = new PreviewFrameListener(this);
    /**
     * Holds the pts that the next texture callback must match, or -1 for none; see
     * PreviewFrameListener.onTextureFrame.
     */
    public long pendingFrameTime = -1;
    public long lastFrameTime = -1;
    public CropFilter syncFeature;

    public PreviewHost() {
        renderer = new GlRenderer();
        renderer.listener = glCallback;
        renderer.start();
    }

    @Override
    public void onInit() {
        // The SurfaceTexture pass is added first, then the crop pass. Both fields are also created
        // lazily by getTimeFeature and createPass if they are needed before onInit.
        timeFeature = new SurfaceTextureFilter(this);
        addPass(timeFeature);
        syncFeature = new CropFilter(this);
        addPass(syncFeature);
    }


    public final void updateTexture(boolean force) {
        if (player == null) return;
        // The player's texture is re-bound to the renderer unless the player status is 3, or
        // always when force is true. Without a player or a renderer nothing happens.
        boolean shouldPlay = player.getStatus() == 3;
        if (force || !shouldPlay) {
            SurfaceTexture texture = player.surfaceTexture;
            if (texture != null && renderer != null) {
                renderer.setSurfaceTexture(texture);
            }
        }
    }

    /**
     * onBegin fires at most once: the first call that finds indices 1 to 3 all set marks index 0,
     * and later calls see it already set. An index outside 0 to 3 throws
     * ArrayIndexOutOfBoundsException.
     */
    public final synchronized void markReady(int index) {
        readyFlags[index] = true;
        boolean allReady = true;
        for (int i = 1; i <= 3; i++) {
            if (!readyFlags[i]) {
                allReady = false;
                break;
            }
        }
        if (allReady && !readyFlags[DEFAULT_INDEX]) {
            readyFlags[DEFAULT_INDEX] = true;
            if (playbackListener != null) {
                playbackListener.onBegin();
            }
        }
    }

    public boolean surfaceLost;
    /** Set while an ExportSession draws this host's passes into the encoder. */
    public boolean exporting;
    public Size surfaceSize;
    public Size targetSize;
    public Size sourceSize;
    public SurfaceTextureFilter timeFeature;


    /**
     * The SurfaceTexture is detached from the GL context before the player is released. A failure
     * there is only logged, so the player and encoder are still released and both fields end up
     * null.
     */
    public final void releasePlayer() {
        if (player != null) {
            try {
                SurfaceTexture texture = player.surfaceTexture;
                if (texture != null) {
                    texture.detachFromGLContext();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            player.release();
            player = null;
        }
        if (encoder != null) {
            encoder.release();
            encoder = null;
        }
    }

    public final void setTimestamp(long pts) {
        for (BaseFrameFilter filter : passes) {
            if (filter instanceof TimestampFeature) {
                ((TimestampFeature) filter).setTimeUs(pts);
            }
        }
    }

    public final void prepareFeatures() {
        for (BaseFrameFilter filter : passes) {
            if (filter instanceof TimestampFeature) {
                Objects.requireNonNull((TimestampFeature) filter);
            }
        }
    }

    /**
     * Allows at most one seek per frame interval, measured from the last accepted pts. At 30 fps
     * the interval is 33333, so with lastFrameTime 100000 a request for 120000 is ignored and one
     * for 140000 is posted. Because lastFrameTime starts at -1, a first request for pts 0 gives a
     * delta of 1 and is ignored.
     */
    public final void updateFrameTime(long pts) {
        long interval = frameIntervalMicros();
        long delta = Math.abs(pts - lastFrameTime);
        if (delta < interval) {
            return;
        }
        lastFrameTime = pts;
        seekTo(pts);
    }

    /**
     * Uses integer division. With no player, no decoder, or a frame rate of 0 or less it falls
     * back to 24 fps, giving 1000000 / 24 = 41666.
     */
    public final long frameIntervalMicros() {
        long defaultInterval = 1000000 / 24;
        if (player == null) {
            return defaultInterval;
        }
        VideoDecoder decoder = player.decoder;
        if (decoder == null || decoder.frameRate <= 0) {
            return defaultInterval;
        }
        return 1000000 / (long) decoder.frameRate;
    }

    public final void refreshTransform() {
        if (targetSize == null || sourceSize == null) return;
        setViewport(sourceSize.getWidth(), sourceSize.getHeight(), targetSize.getWidth(), targetSize.getHeight());
    }

    public final boolean isDecoding() {
        // True when the player status is 4 or its looper handler still has a message with what 0
        // queued.
        return player != null && (player.getStatus() == 4
                || (player.looperHandler != null && player.looperHandler.hasMessages(0)));
    }

    @Override
    public final void runOnThread(Runnable task) {
        if (renderer != null) {
            renderer.post(() -> {
                task.run();
                super.render(outputX, outputY);
            });
        }
    }

    @Override
    public final void post(Runnable task) {
        if (renderer != null) {
            renderer.post(task);
        }
    }

    public final GlRenderer.GlRendererListener glCallback = new GlRenderer.GlRendererListener() {
        @Override
        public void onGlSurfaceCreated() {
            Log.d("v0", "onGLSurfaceCreated: ");
            // Creating the GL surface counts as readiness signal 3. If the surface was lost
            // before, the player's texture is re-bound without forcing.
            markReady(3);
            if (surfaceLost) {
                updateTexture(false);
            }
        }

        @Override
        public void onGlSurfaceDestroyed() {
            Log.d("v0", "onGLSurfaceDestroyed: ");
            surfaceLost = true;
        }

        @Override
        public void onGlContextCreated() {
            Log.d("v0", "onGLContextCreated: ");
        }

        @Override
        public void onDrawFrame() {
            try {
                PreviewHost.this.render(outputX, outputY);
            } catch (Exception e) {
                //ignore
            }
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onGlContextShutdown() {
            Log.d("v0", "onGLContextShutdown: ");
        }

    };
    public int currentIndex = -1;


    @Override
    public final void onViewportChanged() {
        if (renderer != null) {
            renderer.post(new StopTask(this));
        }
    }

    @Override
    public final CropFilter createPass() {
        if (syncFeature == null) {
            syncFeature = new CropFilter(this);
        }
        return syncFeature;
    }

    /**
     * Returns the frame size as displayed: for rotation 90 or 270 the sides swap, so a 1920x1080
     * stream with rotation 90 gives 1080x1920. A missing player or decoder gives 0x0.
     */
    public final Size getFrameSize() {
        if (player == null) return new Size(0, 0);
        int rotation = player.decoder == null ? 0 : player.decoder.rotation;
        Size base = player.decoder != null ? new Size(player.decoder.width, player.decoder.height) : new Size(0, 0);
        if (rotation % 180 != 0) {
            return new Size(base.getHeight(), base.getWidth());
        }
        return base;
    }

    public final long getTimestamp() {
        if (player == null) return 0;
        long rawDuration = player.duration;
        return rawDuration;
    }

    @Override
    public final Size getSize() {
        return surfaceSize == null ? new Size(0, 0) : surfaceSize;
    }


    public final SurfaceTextureFilter getTimeFeature() {
        if (timeFeature == null) {
            timeFeature = new SurfaceTextureFilter(this);
        }
        return timeFeature;
    }

    /**
     * surfaceSize and targetSize both take the new view size before ApplyTask is posted. The
     * texture is then re-bound unless the player status is 3.
     */
    public static void applySurfaceSize(PreviewHost host, int width, int height) {
        Log.d("v0", "surfaceChanged: " + width + "x" + height);
        host.surfaceSize = new Size(width, height);
        host.targetSize = new Size(width, height);
        host.postRender(new ApplyTask(host, 6));
        host.updateTexture(false);
    }


    public final void attachSurfaceView(SurfaceView surface) {
        surface.getHolder().addCallback(surfaceCallback);
    }

    public final void attachTextureView(TextureView texture) {
        texture.setSurfaceTextureListener(textureListener);
    }

    public final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Surface surface = holder.getSurface();
            if (renderer != null) {
                renderer.attachSurface(surface);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            applySurfaceSize(PreviewHost.this, width, height);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (renderer != null) {
                renderer.detachSurface();
            }
        }
    };

    public final TextureView.SurfaceTextureListener textureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            // A TextureView gives its first size in this callback, so the surface is attached and
            // sized here together, while a SurfaceView gets its size in surfaceChanged.
            Surface surface = new Surface(texture);
            if (renderer != null) {
                renderer.attachSurface(surface);
            }
            applySurfaceSize(PreviewHost.this, width, height);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            applySurfaceSize(PreviewHost.this, width, height);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            if (renderer != null) {
                renderer.detachSurface();
            }
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };


    /**
     * These controls only post task objects to the renderer thread, so their work happens when the
     * renderer runs them, not during the call.
     */
    public final void startPlayback() {
        postRender(new RenderTask(this, 3));
    }

    public final void resumeRender() {
        postRender(new ResumeTask(this, 5));
    }

    public final void pauseRender() {
        postRender(new CleanupRunnable(this, 3));
    }

    public final void pause() {
        pauseRender();
    }

    public final void seekTo(long pts) {
        postRender(new SeekTask2(this, pts));
    }

    public final void setDataSource(String path) {
        postRender(new LoadVideoTask(this, path));
    }

    public final void flushRender() {
        postRender(new TaskRunnable(this, 2));
    }

    /**
     * Tasks are dropped silently when there is no renderer.
     */
    public final void postRender(Runnable task) {
        if (renderer != null) {
            renderer.post(task);
        }
    }

    @Override
    public final void render(int width, int height) {
        super.render(width, height);
    }

    @Override
    public final void setViewport(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        super.setViewport(srcWidth, srcHeight, dstWidth, dstHeight);
    }
}
