/*
 * Drives the merge of three decoded video tracks through a GL thread that it starts and owns,
 * acting as that thread's listener. Work such as texture binding and size changes is posted to
 * that thread. TextureHandlerCallback receives playback events from the merge player and forwards
 * most of them to playerListener when one is set. Otherwise it feeds audio to the encoder and
 * draws frames itself. A frame is passed on only once all three tracks (primary, secondary and
 * tertiary) have reported the same timestamp. releaseResources tears down the player, the encoder,
 * the base renderer and the GL thread in that order.
 */
package app.media.export;

import android.graphics.SurfaceTexture;
import android.util.Log;
import android.util.Pair;
import android.util.Size;
import android.view.Surface;

import androidx.appcompat.widget.m1_2;

import app.filter.ThreeInputMergeFilter;
import app.gl.GlRenderer;
import com.prilaren.vavcomposition.audio.NativeObject;

import decoder.MultiVideoPlayer;
import decoder.VideoDecoder;
import decoder.Playback;
import app.data.StateTask;
import encoder.FrameEncoder;
import render.StateUpdateTask;
import tasks.WrappedRunnable;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public final class MergeVideoDrawer extends ImageDrawerBase implements GlRenderer.GlRendererListener {
    /**
     * Starts as 0x0 and is replaced by setSurfaceSize; getSize returns it.
     */
    public Size surfaceSize = new Size(0, 0);
    public Size targetSize;
    public Size sourceSize;
    public FrameCallback listener;
    /**
     * Hands out track ids to addTexture, starting at 0. It is atomic, so concurrent callers always
     * get distinct ids.
     */
    public final AtomicInteger nextId = new AtomicInteger();
    /**
     * Track ids of the three merged inputs, each -1 until assigned. checkSynced reads timestamps
     * for exactly these three keys.
     */
    public Integer primaryTextureId = -1;
    public Integer secondaryTextureId = -1;
    public Integer tertiaryTextureId = -1;
    public MultiVideoPlayer mergeEngine;
    public FrameEncoder encoder;
    public Playback.PlaybackListener playerListener;
    /**
     * Last frame timestamp per track id, written by onFrameDrawn and read by checkSynced.
     */
    public final HashMap frameTimestamps = new HashMap();
    public final TextureHandlerCallback playerCallback;
    public GlRenderer glThread;

    /**
     * onReady fires after the GL surface is created. onFrame receives (trackId, false) when a
     * track is released.
     */
    public abstract static class FrameCallback {
        public abstract void onFrame(Pair<Integer, Boolean> pair);

        public abstract void onReady();
    }

    /**
     * The listener is assigned before start(), so the context and surface callbacks of the new
     * thread reach this drawer.
     */
    public MergeVideoDrawer() {
        playerCallback = new TextureHandlerCallback();
        GlRenderer renderer = new GlRenderer();
        this.glThread = renderer;
        renderer.listener = this;
        renderer.start();
    }

    /**
     * Teardown order: stop the player, wake threads waiting on its seek and main locks, release
     * decoders, surfaces and textures, and destroy the audio mixer. After that it stops and drops
     * the encoder, releases the base renderer, and finally quits the GL thread. The player status
     * is set to 5 during teardown and to 0 at the end.
     */
    public static void releaseResources(MergeVideoDrawer drawer) {
        MultiVideoPlayer multiVideoPlayer = drawer.mergeEngine;
        if (multiVideoPlayer != null) {
            multiVideoPlayer.stop();
            MultiVideoPlayer multiVideoPlayer2 = drawer.mergeEngine;
            multiVideoPlayer2.setStatus(5);
            multiVideoPlayer2.seeking = false;
            // The flag is cleared before notifyAll, so a waiter that re-checks it after waking
            // reads false.
            synchronized (multiVideoPlayer2.seekLock) {
                multiVideoPlayer2.seekLock.notifyAll();
            }
            multiVideoPlayer2.looping = false;
            synchronized (multiVideoPlayer2.mainLock) {
                multiVideoPlayer2.mainLock.notifyAll();
            }
            for (VideoDecoder videoDecoder : multiVideoPlayer2.decoders.values()) {
                if (videoDecoder != null) {
                    videoDecoder.release();
                }
            }
            multiVideoPlayer2.decoders.clear();
            multiVideoPlayer2.decoder = null;
            for (Surface surface : multiVideoPlayer2.surfaces.values()) {
                if (surface != null) {
                    surface.release();
                }
            }
            for (SurfaceTexture surfaceTexture : multiVideoPlayer2.textures.values()) {
                if (surfaceTexture != null) {
                    surfaceTexture.release();
                }
            }
            // The mixer is nulled after destroy, so a second release skips it.
            NativeObject nativeObject = multiVideoPlayer2.audioMixer;
            if (nativeObject != null) {
                nativeObject.destroy();
                multiVideoPlayer2.audioMixer = null;
            }
            multiVideoPlayer2.setStatus(0);
            multiVideoPlayer2.decoding = false;
        }
        // Stopped before release. Nulling the field makes onAudioData skip writing from then on.
        FrameEncoder frameEncoder = drawer.encoder;
        if (frameEncoder != null) {
            frameEncoder.stop();
            drawer.encoder.release();
            drawer.encoder = null;
        }
        // Calls the base release directly and bypasses this class's release override, which would
        // only queue work on the GL thread that is about to quit.
        drawer.superRelease();
        GlRenderer glRenderer = drawer.glThread;
        if (glRenderer != null) {
            glRenderer.quit();
        }
    }

    /**
     * Wraps the task in a WrappedRunnable and posts it. The task is dropped when there is no GL
     * thread.
     */
    @Override
    public final void runOnThread(Runnable task) {
        GlRenderer glRenderer = this.glThread;
        if (glRenderer != null) {
            glRenderer.post(new WrappedRunnable(this, task, 2));
        }
    }

    @Override
    public final void onGlContextShutdown() {
        Log.d("MergeVideoDrawer", "onGLContextShutdown: ");
        if (this.listener != null) {
            Objects.requireNonNull(this.listener);
        }
    }

    @Override
    public final void onGlContextCreated() {
        Log.d("MergeVideoDrawer", "onGLContextCreated: ");
    }

    /**
     * Binds the primary track's texture as the preview before onReady fires, so the listener sees
     * the preview already set when the engine exists.
     */
    @Override
    public final void onGlSurfaceCreated() {
        Log.d("MergeVideoDrawer", "onGLSurfaceCreated: ");
        updateTexture();
        if (this.listener != null) {
            this.listener.onReady();
        }
    }

    @Override
    public final void onGlSurfaceDestroyed() {
        Log.d("MergeVideoDrawer", "onGLSurfaceDestroyed: ");
    }

    /**
     * Silently drops the task when the GL thread is null.
     */
    @Override
    public final void post(Runnable task) {
        if (this.glThread != null) {
            this.glThread.post(task);
        }
    }

    /**
     * Clears the listener first so it gets no further callbacks. It then stops rendering and
     * queues a c_2 task on the GL thread.
     */
    @Override
    public final void release() {
        this.listener = null;
        if (this.glThread != null) {
            this.glThread.stopRender();
        }
        post(new com.google.android.material.timepicker.c_2(this, 1));
    }

    /**
     * Posts a StateUpdateTask with StateTask.ONE to the GL thread. Nothing happens when the thread
     * is gone.
     */
    @Override
    public final void onViewportChanged() {
        StateTask state = StateTask.ONE;
        if (this.glThread != null) {
            this.glThread.post(new StateUpdateTask(this, state, 1));
        }
    }

    /**
     * Needs both sizes, and does nothing until sourceSize and targetSize are both set.
     */
    public final void refreshSizes() {
        if (this.sourceSize != null && this.targetSize != null) {
            setViewportAsync(this.sourceSize.getWidth(), this.sourceSize.getHeight(), this.targetSize.getWidth(), this.targetSize.getHeight());
        }
    }

    @Override
    public final Size getSize() {
        return this.surfaceSize;
    }

    /**
     * Surface and target get the same dimensions; for example, 1080x1920 sets both. After that an
     * m1_2 task is posted to the GL thread.
     */
    public final void setSurfaceSize(int width, int height) {
        this.surfaceSize = new Size(width, height);
        this.targetSize = new Size(width, height);
        post(new m1_2(this, 2));
    }

    /**
     * The id is reserved and returned immediately, for example 0 on the first call and 1 on the
     * second. A SurfaceBinder carrying the id, name and GL texture id runs later on the GL thread.
     */
    public final Integer addTexture(String name, int textureId) {
        Integer track = Integer.valueOf(this.nextId.getAndIncrement());
        post(new SurfaceBinder(this, track, name, textureId));
        return track;
    }

    /**
     * Hands the primary track's SurfaceTexture to the GL thread as its preview. This is skipped
     * while the engine status is 3, when the primary track has no texture, or when there is no GL
     * thread.
     */
    public final void updateTexture() {
        if (this.mergeEngine != null) {
            SurfaceTexture surfaceTexture = this.mergeEngine.textures.get(this.primaryTextureId);
            boolean inStatus3 = this.mergeEngine.getStatus() == 3;
            if (!inStatus3 && surfaceTexture != null && this.glThread != null) {
                this.glThread.setPreviewTexture(surfaceTexture);
            }
        }
    }

    @Override
    public final void onInit2() {
    }

    @Override
    public final void onDrawFrame() {
        // Exceptions from render are swallowed so they never escape onDrawFrame.
        try {
            render(this.outputX, this.outputY);
        } catch (Exception unused) {
        }
    }

    // gives the static releaseResources access to the base release()
    private void superRelease() {
        super.release();
    }

    /**
     * Listener installed on the merge player. It mostly relays events to playerListener; audio and
     * frame events fall back to the encoder and to the GL thread when no playerListener is set.
     */
    public final class TextureHandlerCallback implements Playback.PlaybackListener {
        private TextureHandlerCallback() {
        }

        @Override
        public final void onStart() {
            if (MergeVideoDrawer.this.playerListener != null) {
                MergeVideoDrawer.this.playerListener.onStart();
            }
        }

        /**
         * With an external listener, its result is returned and the encoder is not fed. Otherwise
         * audio is written only while the encoder runs, and true is returned.
         */
        @Override
        public final boolean onAudioData(byte[] data, long timeUs) {
            if (MergeVideoDrawer.this.playerListener != null) {
                return MergeVideoDrawer.this.playerListener.onAudioData(data, timeUs);
            }
            FrameEncoder frameEncoder = MergeVideoDrawer.this.encoder;
            if (frameEncoder != null && frameEncoder.isRunning()) {
                MergeVideoDrawer.this.encoder.write(data);
            }
            return true;
        }

        @Override
        public final void onResume() {
            if (MergeVideoDrawer.this.listener != null) {
                Objects.requireNonNull(MergeVideoDrawer.this.listener);
            }
            if (MergeVideoDrawer.this.playerListener != null) {
                MergeVideoDrawer.this.playerListener.onResume();
            }
        }

        @Override
        public final void onPause() {
            if (MergeVideoDrawer.this.listener != null) {
                Objects.requireNonNull(MergeVideoDrawer.this.listener);
            }
            if (MergeVideoDrawer.this.playerListener != null) {
                MergeVideoDrawer.this.playerListener.onPause();
            }
        }

        @Override
        public final void onReady() {
            if (MergeVideoDrawer.this.playerListener != null) {
                MergeVideoDrawer.this.playerListener.onReady();
            }
        }

        @Override
        public final void onSeek(long targetTimeUs) {
            // reachedEnd ends up true only when the engine exists and the target is at or past
            // timeRange.endTime. For example, endTime 5000000 and a target of 5000000 gives true.
            boolean reachedEnd = true;
            if (MergeVideoDrawer.this.mergeEngine == null || MergeVideoDrawer.this.mergeEngine.timeRange.endTime > targetTimeUs) {
                reachedEnd = false;
            }
            if (MergeVideoDrawer.this.listener != null && reachedEnd) {
                Objects.requireNonNull(MergeVideoDrawer.this.listener);
            } else if (MergeVideoDrawer.this.listener != null) {
                Objects.requireNonNull(MergeVideoDrawer.this.listener);
            }
            if (MergeVideoDrawer.this.playerListener != null) {
                MergeVideoDrawer.this.playerListener.onSeek(targetTimeUs);
            }
        }

        @Override
        public final void onProgress(long mergePts, long printPts, long streamPts, long chunkIndex, long framePts) {
            if (MergeVideoDrawer.this.listener != null) {
                Objects.requireNonNull(MergeVideoDrawer.this.listener);
            }
            if (MergeVideoDrawer.this.playerListener != null) {
                MergeVideoDrawer.this.playerListener.onProgress(mergePts, printPts, streamPts, chunkIndex, framePts);
            }
        }

        @Override
        public final void onTimeUpdate(long mergePts, long printPts, long streamPts, long chunkIndex) {
            if (MergeVideoDrawer.this.listener != null) {
                Objects.requireNonNull(MergeVideoDrawer.this.listener);
            }
            if (MergeVideoDrawer.this.playerListener != null) {
                MergeVideoDrawer.this.playerListener.onTimeUpdate(mergePts, printPts, streamPts, chunkIndex);
            }
        }

        /**
         * A null mergeEngine or GL thread throws inside the try, and the exception is only
         * printed.
         */
        @Override
        public final void onFrameDrawn(SurfaceTexture surfaceTexture, long timestamp) {
            try {
                Integer trackId = -1;
                // Finds the track id by identity of the SurfaceTexture. If no entry matches, the
                // timestamp is stored under -1.
                for (Object item : MergeVideoDrawer.this.mergeEngine.textures.entrySet()) {
                    Map.Entry next = (Map.Entry) item;
                    if (next.getValue() == surfaceTexture) {
                        trackId = (Integer) next.getKey();
                        break;
                    }
                }
                ThreeInputMergeFilter renderer = getImageDrawer();
                Objects.requireNonNull(renderer);
                if (surfaceTexture != null) {
                    // Copies the texture's transform matrix into the merge filter slot for that
                    // track, if such a slot exists.
                    ThreeInputMergeFilter.TextureSlot slot = renderer.textureMap.get(trackId);
                    if (slot != null) {
                        surfaceTexture.getTransformMatrix(slot.vertexMatrix);
                    }
                }
                MergeVideoDrawer.this.frameTimestamps.put(trackId, timestamp);
                // Only when all three tracks have reached this timestamp is the primary texture
                // passed on. It goes to playerListener if one is set; otherwise the GL thread
                // draws it.
                if (checkSynced(timestamp)) {
                    SurfaceTexture primary = MergeVideoDrawer.this.mergeEngine.textures.get(MergeVideoDrawer.this.primaryTextureId);
                    if (MergeVideoDrawer.this.playerListener != null) {
                        MergeVideoDrawer.this.playerListener.onFrameDrawn(primary, timestamp);
                    } else {
                        MergeVideoDrawer.this.glThread.drawFrame(primary);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Reports (trackId, false) to listener.onFrame, then forwards the event to playerListener.
         */
        @Override
        public final void onTrackReleased(int trackId) {
            if (MergeVideoDrawer.this.listener != null) {
                MergeVideoDrawer.this.listener.onFrame(new Pair<>(trackId, Boolean.FALSE));
            }
            if (MergeVideoDrawer.this.playerListener != null) {
                MergeVideoDrawer.this.playerListener.onTrackReleased(trackId);
            }
        }

        /**
         * Missing entries count as -1, so this stays false until each of the three tracks has
         * drawn once. Example: primary 33000, secondary 33000 and tertiary 0 with timestamp 33000
         * gives false. The frame is passed on only when tertiary also reports 33000.
         */
        public final boolean checkSynced(long timestamp) {
            Long primary = (Long) MergeVideoDrawer.this.frameTimestamps.get(MergeVideoDrawer.this.primaryTextureId);
            Long secondary = (Long) MergeVideoDrawer.this.frameTimestamps.get(MergeVideoDrawer.this.secondaryTextureId);
            Long tertiary = (Long) MergeVideoDrawer.this.frameTimestamps.get(MergeVideoDrawer.this.tertiaryTextureId);
            long longValue = primary != null ? primary.longValue() : -1;
            long secondaryTs = secondary != null ? secondary.longValue() : -1;
            long tertiaryTs = tertiary != null ? tertiary.longValue() : -1;
            return longValue == timestamp && secondaryTs == timestamp && tertiaryTs == timestamp;
        }
    }
}
