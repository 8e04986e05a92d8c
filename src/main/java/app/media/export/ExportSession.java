/*
 * Exports a PreviewHost's video through the preview's renderer into a MediaMuxerWrapper, then
 * returns the preview to normal playback. The constructor saves the preview's player callback,
 * playback listener, current time and source size. EncoderSetupTask later fills in decoder, muxer
 * and encoder and attaches decodeCallback. Each decoded texture frame is rendered into the encoder
 * surface and audio goes straight to the muxer. When decoding ends, onSeek restores the saved
 * state, stops the encoders and reports completion, while cancel stops decoding and encoding and
 * reports failure.
 */
package app.media.export;

import android.graphics.SurfaceTexture;
import android.util.Log;
import android.util.Size;

import androidx.fragment.app.d_2;

import app.dispatch.SessionTaskRunnable;
import app.gl.GLSurface;
import app.permission.ViewResetRunnable;
import app.handler.ExportHandler;
import decoder.VideoPlayer;
import media.encoder.MediaMuxerWrapper;
import network.SessionFinishRunnable;

public final class ExportSession {
    public static final int NO_FLAGS;
    public final PreviewHost owner;
    /**
     * onDecodeStopped waits on this monitor for up to 500 ms, and onTextureFrame notifies it after
     * each frame; only then is the video drained.
     */
    public final Object lock = new Object();
    public VideoPlayer decoder;
    public MediaMuxerWrapper muxer;
    public GLSurface encoder;
    public int videoWidth;
    public int videoHeight;
    /**
     * Set by cancel and cleared by EncoderSetupTask; onSeek passes its negation to stopEncoders.
     */
    public boolean cancelled = false;
    /**
     * The player callback and playback listener the preview had before the export; onSeek puts
     * them back.
     */
    public VideoPlayer.PlaybackListener sourceConfig;
    public PlaybackListener filterConfig;
    /**
     * Player position at construction, or 0 without a player; onSeek seeks the preview back to it.
     */
    public long startUs;
    /**
     * The preview's source size; onSeek posts a viewport resize back to it when it is non-null.
     */
    public Size outputSize;
    public final ExportHandler handler = new ExportHandler(this);

    public ExportListener listener;

    public final VideoPlayer.PlaybackListener decodeCallback = new VideoPlayer.PlaybackListener() {
        @Override
        public final boolean onAudioData(byte[] data, long pts) {
            MediaMuxerWrapper muxer = ExportSession.this.muxer;
            // Without a muxer the audio counts as accepted (true). Otherwise the muxer's queue
            // result is returned, with 60 as the third argument where GlExportEngine passes 10.
            return muxer != null ? muxer.enqueueRawData(data, pts, 60L) : true;
        }

        @Override
        public final void onStarted() {
            ExportListener listener = ExportSession.this.listener;
            if (listener != null) {
                listener.onFrameStart();
            }
        }

        @Override
        public final void onSeekDone() {
            MediaMuxerWrapper muxer = ExportSession.this.muxer;
            if (muxer != null) {
                muxer.waitAudioDrain();
            }
        }

        @Override
        public final void onError() {
            ExportSession.this.cancel();
        }

        @Override
        public final void onFrameDecoded(long currentFrameIndex, long progress, long total, long rangeStart, long rangeEnd) {
            ExportListener listener = ExportSession.this.listener;
            if (listener != null) {
                listener.onFrame(progress, total, rangeStart, rangeEnd);
            }
        }

        @Override
        public final void onPrepared() {
        }

        @Override
        public final void onDecodeStopped() {
            // Waits up to 500 ms for onTextureFrame's notify, then drains video. An interrupt is
            // only logged, and the drain still runs.
            synchronized (ExportSession.this.lock) {
                try {
                    ExportSession.this.lock.wait(500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            MediaMuxerWrapper muxer = ExportSession.this.muxer;
            if (muxer != null) {
                muxer.waitVideoDrain();
            }
        }

        @Override
        public final void onSeek(long position, long duration, boolean wrapped) {
            Log.d("export", "onDecodeStop: export decode stop");
            ExportSession session = ExportSession.this;
            // The saved listeners are restored and exporting is cleared before the seek back to
            // startUs and the posted d_2 task. A failure here is only logged, so the encoders
            // below are still stopped.
            try {
                session.decoder.listener = session.sourceConfig;
                PreviewHost preview = session.owner;
                preview.playbackListener = session.filterConfig;
                preview.exporting = false;

                Size size = session.outputSize;
                if (size != null) {
                    int width = size.getWidth();
                    int height = session.outputSize.getHeight();
                    preview.postRender(new ViewportResizeTask(preview, width, height));
                }

                PreviewHost seekHost = session.owner;
                // lastFrameTime is set to startUs, which is also the seek target.
                seekHost.seekTo(seekHost.lastFrameTime = session.startUs);
                PreviewHost finishHost = session.owner;
                finishHost.postRender(new d_2(finishHost, 4));
            } catch (Exception e) {
                e.printStackTrace();
            }

            ExportSession current = ExportSession.this;
            MediaMuxerWrapper muxer = current.muxer;
            if (muxer != null) {
                // Passes true unless cancel ran; a cancelled export stops with false here, as it
                // does in cancel itself.
                muxer.stopEncoders(!current.cancelled);
            }

            ExportListener listener = ExportSession.this.listener;
            if (listener != null) {
                listener.onComplete(wrapped);
            }
            ExportSession.this.finishOnMain();
        }

        @Override
        public final void onTextureFrame(SurfaceTexture surfaceTexture, long pts, long extra) {
            ExportSession.this.owner.prepareFeatures();
            ExportSession.this.owner.setTimestamp(extra);
            ExportSession session = ExportSession.this;
            try {
                session.owner.getTimeFeature().updateTransform(surfaceTexture);
                session.owner.render(session.videoWidth, session.videoHeight);
                GLSurface encoder = session.encoder;
                if (encoder == null) {
                    Log.e("l", "notifyEncoder: encode surface is null");
                } else {
                    // pts is in microseconds and the EGL presentation time in nanoseconds, so
                    // 33,333 us becomes 33,333,000 ns. The muxer gets the same pts once the frame
                    // has been swapped in.
                    encoder.setPresentationTime(1000L * pts);
                    session.encoder.swapBuffers();
                    session.muxer.setTargetPts(pts);
                }
            } catch (Exception ignored) {
            }

            // Both notifications run even when rendering threw, so a decoder waiting on seekLock
            // and onDecodeStopped waiting on lock wake for every frame.
            VideoPlayer decoder = session.decoder;
            if (decoder != null) {
                synchronized (decoder.seekLock) {
                    decoder.seekLock.notifyAll();
                }
            }

            synchronized (session.lock) {
                session.lock.notifyAll();
            }
        }

        @Override
        public final void onFrameTiming(long a, long b, long c, long d, long e, long f) {
        }
    };

    static {
        NO_FLAGS = 0;
    }

    public ExportSession(PreviewHost owner) {
        this.owner = owner;
        this.sourceConfig = owner.playerCallback;
        this.filterConfig = owner.playbackListener;
        VideoPlayer player = owner.player;
        this.startUs = player == null ? 0L : player.currentTime;
        this.outputSize = owner.sourceSize;
    }

    public final void cancel() {
        // Set first so that an onSeek coming afterwards also stops the encoders with false.
        cancelled = true;
        VideoPlayer player = decoder;
        if (player != null) {
            player.stopDecode();
        }
        MediaMuxerWrapper muxer = this.muxer;
        if (muxer != null) {
            muxer.stopEncoders(false);
        }
        ExportListener listener = this.listener;
        if (listener != null) {
            listener.onFailure();
        }
        // Finishing is queued on the render queue whether or not decoding was running.
        finishOnMain();
    }

    /**
     * Stops a running export on the render thread without telling the listener, so a finished
     * export's file stays.
     */
    public final void postFinish() {
        owner.postRender(new ViewResetRunnable(this, 1));
    }

    /**
     * Does nothing when owner is null; otherwise it queues a SessionFinishRunnable through
     * postRender.
     */
    public final void finishOnMain() {
        PreviewHost preview = this.owner;
        if (preview == null) {
            return;
        }
        SessionFinishRunnable task = new SessionFinishRunnable(this, 1);
        preview.postRender(task);
    }

    public final void postTask() {
        owner.postRender(new SessionTaskRunnable(this, 1));
    }

    public interface ExportListener {
        void onFrameStart();

        void onFailure();

        void onSuccess();

        void onComplete(boolean success);

        void onFrame(long progress, long total, long rangeStart, long rangeEnd);
    }
}
