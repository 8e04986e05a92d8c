/*
 * Connects a multi-track video player to a GL render thread. Each track gets an integer texture
 * id, decoded frames arrive through playerListener, and the selected texture is handed to the
 * renderer only once every active track has reported a frame with the same timestamp. Most
 * requests, such as seeks, redraws, texture selection and id allocation, are posted to glThread,
 * and post drops them when there is no renderer. Surface callbacks from SurfaceHolder- or
 * TextureView-based views attach the output surface and update the view size. release clears the
 * listener and stops the renderer before posting its teardown task.
 */
package app.media.export;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;

import com.prilaren.vavcomposition.audio.NativeObject;

import app.data.StateTask;
import app.filter.LookupFilter;
import app.gl.GlRenderer;
import app.thumb.FlushRunnable;
import app.thumb.ThumbReleaseRunnable;
import decoder.VideoDecoder;
import decoder.MultiVideoPlayer;
import decoder.Playback;
import dispatch.DrawerRunnable;
import encoder.FrameEncoder;
import layout.LayoutRunnable;
import network.ReleaseRunnable;
import redraw.RedrawRunnable;
import state.StateRunnable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Draws the tracks of a MultiVideoPlayer through the merge passes on the GlRenderer thread, and can
 * feed decoded audio to a FrameEncoder.
 */
public final class CompareVideoDrawer extends MergeDrawerBase
        implements GlRenderer.GlRendererListener {

    /**
     * Callbacks for the host. The abstract ones must be implemented, while onTextureFrame and
     * onPlay do nothing by default. onTextureChanged receives a texture id paired with false when
     * a track is released.
     */
    public abstract static class Listener {
        public abstract void onReady();
        public abstract void onSeek(long timeUs);
        public abstract void onFrame(long timeUs);
        public abstract void onPause();
        public abstract void onEnd();
        public abstract void onTextureChanged(Pair<Integer, Boolean> currentTrack);

        public void onTextureFrame(long timestamp, int textureId) {}

        public void onPlay() {}
    }

    /**
     * Source of the texture ids handed out by allocateTextureId. It counts up from 0, so ids are
     * not handed out twice.
     */
    public final AtomicInteger textureIdCounter = new AtomicInteger();

    /**
     * Ids whose frames must all line up before onFrameDrawn hands the selected texture to
     * glThread. unallocateTextureId removes ids from this list.
     */
    public final ArrayList<Integer> activeTextureIds = new ArrayList<>();
    /**
     * Latest frame timestamp reported per texture id, compared against each new timestamp in
     * onFrameDrawn.
     */
    public final HashMap<Integer, Long> frameTimestamps = new HashMap<>();

    /**
     * Time of the last seek that throttleFrame let through, or -1 before the first one.
     */
    public long lastFrameTime = -1;

    /**
     * Forwards player events to listener. Each forward is guarded by a null check, so events that
     * arrive after release clears the listener are dropped.
     */
    public final Playback.PlaybackListener playerListener = new Playback.PlaybackListener() {

        @Override public final void onStart() {}
        @Override public final void onStop() {}
        @Override public final void onReady() {}

        // The decode thread reports onResume when a pass starts (status 3) and onPause when it
        // ends; MultiVideoPlayer calls onStart only after its play loop has ended.
        @Override public final void onResume() { if (listener != null) listener.onPlay(); }

        // Only the track-local time goes to onFrame; the global, start, end and duration values
        // are dropped.
        @Override
        public final void onProgress(long global, long local, long trackStart, long trackEnd, long duration) {
            if (listener != null) listener.onFrame(local);
        }

        // Seek notifications report the global time instead.
        @Override
        public final void onTimeUpdate(long global, long local, long trackStart, long trackEnd) {
            if (listener != null) listener.onSeek(global);
        }

        @Override
        public final void onTrackReleased(int textureId) {
            if (listener != null) listener.onTextureChanged(new Pair<>(textureId, false));
        }

        // A seek at or past the end of the play range counts as reaching the end. With endTime
        // 10000000, a seek to 10000000 fires onEnd and one to 9999999 does not.
        @Override
        public final void onSeek(long timestamp) {
            boolean seekEOF = textureManager != null && textureManager.timeRange.endTime <= timestamp;
            if (listener != null && seekEOF) {
                listener.onEnd();
            }
        }

        // PCM goes to the encoder only while it is running. The return value is true whether or
        // not the data was encoded.
        @Override
        public final boolean onPcmData(byte[] pcmData, long pts) {
            if (encoder != null && encoder.isRunning()) {
                encoder.encodePcm(pcmData);
            }
            return true;
        }

        @Override
        public final void onPause() { if (listener != null) listener.onPause(); }

        // Finds the texture id that owns the drawn SurfaceTexture by reference, falling back to -1
        // if none matches. It then copies the surface's transform into that id's slot.
        @Override
        public final void onFrameDrawn(SurfaceTexture surface, long timestamp) {
            try {
                int textureId = -1;
                for (Map.Entry<Integer, SurfaceTexture> entry : textureManager.textures.entrySet()) {
                    if (entry.getValue() == surface) {
                        textureId = entry.getKey();
                        break;
                    }
                }

                LookupFilter renderer = CompareVideoDrawer.this.getPrimaryRenderer();
                if (surface != null) {
                    LookupFilter.TextureSlot info = renderer.slots.get(textureId);
                    if (info != null) {
                        surface.getTransformMatrix(info.matrix);
                    }
                }

                frameTimestamps.put(textureId, timestamp);

                // Draw only once every active texture has a frame for this timestamp.
                boolean allReady = true;
                // Timestamps must match exactly. With active ids {0, 1}, a frame at 40000 for id 0
                // does not draw while id 1 last reported 0; id 1's frame at 40000 then does. An
                // empty active set draws on every frame.
                for (int id : activeTextureIds) {
                    long ts = frameTimestamps.containsKey(id) ? frameTimestamps.get(id) : -1;
                    if (ts != timestamp) {
                        allReady = false;
                        break;
                    }
                }

                if (allReady) {
                    // Only the currently selected texture is handed to glThread, even though all
                    // active ids had to be ready.
                    SurfaceTexture primary = CompareVideoDrawer.this.textureManager
                            .getTexture(CompareVideoDrawer.this.currentTextureId);
                    CompareVideoDrawer.this.glThread.setTexture(primary);
                }

                // onTextureFrame fires after the readiness check whether or not a draw was
                // triggered. Any exception in this callback is printed rather than thrown back to
                // the player.
                if (CompareVideoDrawer.this.listener != null) {
                    CompareVideoDrawer.this.listener.onTextureFrame(timestamp, textureId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // Tears down the player, the encoder, the GL passes and the render thread.
    public static void releaseAll(CompareVideoDrawer drawer) {
        // Each flag is set before its notifyAll, so threads waiting on seekLock or mainLock see
        // the updated released, seeking and looping values when they wake.
        MultiVideoPlayer manager = drawer.textureManager;
        if (manager != null) {
            manager.stop();
            MultiVideoPlayer player = drawer.textureManager;
            player.released = true;
            player.setStatus(5);
            player.seeking = false;
            synchronized (player.seekLock) {
                player.seekLock.notifyAll();
            }
            player.looping = false;
            synchronized (player.mainLock) {
                player.mainLock.notifyAll();
            }
            // Decoders are released and cleared first, then every surface and SurfaceTexture of
            // the player.
            for (VideoDecoder track : player.decoders.values()) {
                if (track != null) {
                    track.release();
                }
            }
            player.decoders.clear();
            player.decoder = null;
            for (Surface surface : player.surfaces.values()) {
                if (surface != null) {
                    surface.release();
                }
            }
            for (SurfaceTexture texture : player.textures.values()) {
                if (texture != null) {
                    texture.release();
                }
            }
            NativeObject nativeAudio = player.audioMixer;
            if (nativeAudio != null) {
                nativeAudio.destroy();
                player.audioMixer = null;
            }
            // Pending callbacks are removed before the handler's looper is quit, and the field is
            // nulled afterwards.
            Handler handler = player.handler;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                player.handler.getLooper().quit();
                player.handler = null;
            }
            player.setStatus(0);
            player.decoding = false;
        }
        // The encoder is stopped before it is released and dropped.
        FrameEncoder encoder = drawer.encoder;
        if (encoder != null) {
            encoder.stop();
            drawer.encoder.release();
            drawer.encoder = null;
        }
        // The base GL teardown runs after the player and encoder are gone, and the renderer is
        // destroyed last.
        drawer.releaseBase();
        GlRenderer renderer = drawer.glThread;
        if (renderer != null) {
            renderer.destroy();
        }
    }

    /**
     * For SurfaceHolder-based views, the holder's surface is attached to glThread on creation.
     * Size changes go through onSurfaceSizeChanged, and the surface is detached when it is
     * destroyed.
     */
    public final SurfaceHolder.Callback surfaceHolderCallback = new SurfaceHolder.Callback() {
        @Override public final void surfaceCreated(SurfaceHolder holder) {
            Surface surface = holder.getSurface();
            GlRenderer renderer = CompareVideoDrawer.this.glThread;
            if (renderer != null) renderer.attachSurface(surface);
        }
        @Override public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            CompareVideoDrawer.this.onSurfaceSizeChanged(width, height);
        }
        @Override public final void surfaceDestroyed(SurfaceHolder holder) {
            GlRenderer renderer = CompareVideoDrawer.this.glThread;
            if (renderer != null) renderer.detachSurface();
        }
    };

    /**
     * Does nothing when there is no player or the player is playing. Otherwise it pushes the
     * selected track's texture to glThread with updateTexture.
     */
    public final void refreshSurface() {
        MultiVideoPlayer manager = this.textureManager;
        if (manager == null) return;

        SurfaceTexture primary = manager.getTexture(this.currentTextureId);
        if (!manager.isPlaying()) {
            if (primary != null && this.glThread != null) this.glThread.updateTexture(primary);
        }
    }

    /**
     * View and output size both take the new surface size, and the layout task runs on the GL
     * thread. While the player is paused, the selected texture is also set on glThread again.
     */
    public final void onSurfaceSizeChanged(int width, int height) {
        this.viewSize = new Size(width, height);
        this.outputSize = new Size(width, height);
        this.post(new LayoutRunnable(this, 5));

        if (this.textureManager != null) {
            SurfaceTexture primary = this.textureManager.getTexture(this.currentTextureId);
            if (this.textureManager != null && !this.textureManager.isPlaying()) {
                if (primary != null && this.glThread != null) this.glThread.setTexture(primary);
            }
        }
    }

    /**
     * For TextureView, the SurfaceTexture is wrapped in a new Surface for glThread. Returning true
     * from onSurfaceTextureDestroyed leaves the release of the SurfaceTexture to the TextureView
     * once the surface is detached.
     */
    public final TextureView.SurfaceTextureListener textureViewListener =
            new TextureView.SurfaceTextureListener() {
                @Override public final void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    Surface outputSurface = new Surface(surface);
                    GlRenderer renderer = CompareVideoDrawer.this.glThread;
                    if (renderer != null) renderer.attachSurface(outputSurface);
                    CompareVideoDrawer.this.onSurfaceSizeChanged(width, height);
                }
                @Override public final void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                    CompareVideoDrawer.this.onSurfaceSizeChanged(width, height);
                }
                @Override public final boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    GlRenderer renderer = CompareVideoDrawer.this.glThread;
                    if (renderer != null) renderer.detachSurface();
                    return true;
                }
                @Override public final void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }
            };

    /**
     * -1 means no texture is selected. This id picks the primary SurfaceTexture in draws and
     * refreshes.
     */
    public Integer currentTextureId = -1;
    public FrameEncoder encoder;
    public MultiVideoPlayer textureManager;
    public Listener listener;
    /**
     * Starts at 0×0 and is replaced on each surface size change; getSize returns it.
     */
    public Size viewSize = new Size(0, 0);
    public Size outputSize;
    public Size previewSize;

    /**
     * The listener is set before start(), so callbacks from the started render thread already
     * reach this drawer.
     */
    public CompareVideoDrawer() {
        GlRenderer renderer = new GlRenderer();
        glThread = renderer;
        renderer.listener = this;
        renderer.start();
    }

    /**
     * Returns without posting when the requested id is already selected; otherwise the switch is
     * posted to the GL thread.
     */
    public final void selectTexture(Integer textureId) {
        if (this.currentTextureId == textureId) return;
        post(new ThumbReleaseRunnable(this, textureId, 1));
    }

    /**
     * Drops seeks closer than one frame interval to the last one let through, in either direction.
     * At 30 fps the interval is 33333 µs, so after 100000 a request for 120000 is dropped and one
     * for 140000 is posted.
     */
    public final void throttleFrame(long frameTime) {
        if (Math.abs(frameTime - this.lastFrameTime) < getFrameIntervalUs()) return;
        lastFrameTime = frameTime;
        post(new SeekTask(this, frameTime));
    }

    /**
     * Frame interval in µs from the main decoder's frame rate. 41666, which is 1000000 / 24
     * rounded down, is used when there is no player, no decoder or a non-positive rate.
     */
    public final long getFrameIntervalUs() {
        MultiVideoPlayer manager = textureManager;
        if (manager == null) return 41666L;
        VideoDecoder firstTrack = manager.decoder;
        if (firstTrack == null) return 41666L;
        int frameRate = firstTrack.frameRate;
        return frameRate > 0 ? 1000000L / frameRate : 41666L;
    }

    /**
     * Returns durationUs of the decoder stored under key 0, the first id allocateTextureId hands
     * out, or 0 when there is no player or no such decoder.
     */
    public final long getFirstFrameTime() {
        MultiVideoPlayer manager = textureManager;
        if (manager == null) return 0L;
        VideoDecoder firstTrack = manager.decoders.get(0);
        return firstTrack != null ? firstTrack.durationUs : 0L;
    }

    /**
     * Wraps the runnable in a DrawerRunnable before posting it; nothing happens without a
     * renderer.
     */
    @Override
    public final void runOnThread(Runnable runnable) {
        if (glThread != null) {
            glThread.post(new DrawerRunnable(this, runnable, 2));
        }
    }

    @Override
    public final void onGlContextCreated() {
        Log.d("CompareVideoDrawer", "onGLContextCreated: ");
    }

    /**
     * refreshSurface runs before onReady is reported to the host.
     */
    @Override
    public final void onGlSurfaceCreated() {
        Log.d("CompareVideoDrawer", "onGLSurfaceCreated: ");
        refreshSurface();
        if (listener != null) listener.onReady();
    }

    @Override
    public final void onGlSurfaceDestroyed() {
        Log.d("CompareVideoDrawer", "onGLSurfaceDestroyed: ");
    }

    @Override
    public final void onGlContextShutdown() {
        Log.d("CompareVideoDrawer", "onGLContextShutdown: ");
    }

    /**
     * Needs both sizes. The preview width and height go in the first two (x, y) arguments and the
     * output size in the last two.
     */
    public final void updateViewport() {
        if (previewSize != null && outputSize != null) {
            setViewportAsync(
                    previewSize.getWidth(), previewSize.getHeight(),
                    outputSize.getWidth(), outputSize.getHeight());
        }
    }

    @Override
    public final void post(Runnable runnable) {
        if (glThread != null) {
            glThread.post(runnable);
        }
    }

    /**
     * Renders with outputX and outputY as the width and height. Any exception is swallowed, so it
     * does not reach glThread.
     */
    @Override
    public final void onDrawFrame() {
        try {
            render(outputX, outputY);
        } catch (Exception ignored) {}
    }

    @Override
    public final void onViewportChanged() {
        post(new StateRunnable(this, StateTask.ONE, 3));
    }

    @Override
    public final void onInit2() {
    }

    @Override
    public final Size getSize() {
        return viewSize;
    }

    /**
     * The id is returned at once, while the attach work runs later on the GL thread, so the track
     * may not be attached yet when the caller gets the id.
     */
    public final Integer allocateTextureId(String id) {
        Integer textureId = textureIdCounter.getAndIncrement();
        post(new TextureAttachTask(this, textureId, id));
        return textureId;
    }

    /**
     * The reverse of allocateTextureId: on the GL thread the track's decoder, surface, texture and
     * GL slot are freed, and the id leaves the active set so draws stop waiting for it.
     */
    public final void unallocateTextureId(int textureId) {
        post(() -> {
            activeTextureIds.remove(Integer.valueOf(textureId));
            frameTimestamps.remove(textureId);
            MultiVideoPlayer manager = textureManager;
            if (manager != null) {
                VideoDecoder decoder = manager.decoders.remove(textureId);
                if (decoder != null) decoder.release();
                Surface surface = manager.surfaces.remove(textureId);
                if (surface != null) surface.release();
                SurfaceTexture texture = manager.textures.remove(textureId);
                if (texture != null) texture.release();
                manager.trackRanges.remove(textureId);
                com.prilaren.vavcomposition.audio.SoundInfo sound = manager.sounds.remove(textureId);
                // The sound is removed from the mixer by its own id, not the texture id, and only
                // when a mixer exists.
                if (sound != null && manager.audioMixer != null) manager.audioMixer.deleteSound(sound.id);
            }
            // The GL texture is deleted through the slot's own textureId, which is separate from
            // the track id used as the key.
            LookupFilter.TextureSlot slot = getPrimaryRenderer().slots.remove(textureId);
            if (slot != null) glutil.GlConstants.deleteTexture(slot.textureId);
            // Reported through playerListener, so the host receives onTextureChanged with this id
            // paired with false.
            playerListener.onTrackReleased(textureId);
        });
    }

    /**
     * The length of the play range in µs, or 0 while there is no player.
     */
    public final long getDuration() {
        MultiVideoPlayer manager = textureManager;
        if (manager == null || manager.timeRange.endTime < 0) return 0L;
        // A negative start counts as 0. Start 2000000 and end 10000000 give 8000000; start -1 and
        // end 5000000 give 5000000.
        return manager.timeRange.endTime - Math.max(0L, manager.timeRange.startTime);
    }

    public final void seekTo(long timeUs) {
        post(new SeekTask(this, timeUs));
    }

    public final void requestRedraw() {
        post(new RedrawRunnable(this, 2));
    }

    public final void bindTextureView(TextureView view) {
        view.setSurfaceTextureListener(textureViewListener);
    }

    /**
     * The listener is cleared first, so no callbacks reach the host during teardown. The release
     * task is posted after the renderer is told to stop.
     */
    @Override
    public final void release() {
        listener = null;
        GlRenderer renderer = glThread;
        if (renderer != null) {
            renderer.stop();
        }
        post(new ReleaseRunnable(this, 2));
    }

    public final void flushPending() { post(new FlushRunnable(this, 1)); }

    /**
     * Render thread created by the constructor; every post and runOnThread call is dropped while
     * this field is null.
     */
    public GlRenderer glThread;

    /**
     * Calls the superclass release directly, bypassing the override above that only posts a
     * ReleaseRunnable.
     */
    private void releaseBase() {
        super.release();
    }
}
