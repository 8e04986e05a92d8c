/*
 * Starts an ExportSession. The preview host's player is rewound to its playback range and routed
 * to the session's decode callback. A MediaMuxerWrapper is prepared, and an encoder GLSurface is
 * built on the renderer's EGL core around the muxer's input surface. The preview then switches
 * into export mode with its viewport set to the encode size. Each outcome goes to the session's
 * listener as onSuccess, as onFailure, or, when the muxer could not be prepared, as onFailure
 * followed by onComplete(false).
 */
package app.media.export;

import android.util.Size;

import egl.EglCore;
import app.gl.GLSurface;
import app.gl.GlRenderer;
import decoder.VideoDecoder;
import decoder.VideoPlayer;
import media.encoder.MediaMuxerWrapper;

public final class EncoderSetupTask implements Runnable {
    public final ExportSession owner;
    public final String path;
    public final int width;
    public final int height;
    public final int fps;

    public EncoderSetupTask(ExportSession owner, String path, int width, int height, int fps) {
        this.owner = owner;
        this.path = path;
        this.width = width;
        this.height = height;
        this.fps = fps;
    }

    @Override
    public final void run() {
        ExportSession owner = this.owner;
        String path = this.path;
        int width = this.width;
        int height = this.height;
        int fps = this.fps;

        // A new export starts uncancelled, though an earlier one was stopped.
        owner.cancelled = false;
        owner.decoder = owner.owner.player;
        if (owner.decoder != null) {
            VideoPlayer.PlaybackConfig playback = owner.decoder.playback;
            // Rewinds to the start of the playback range, or to 0 when there is no playback
            // config, before decodeCallback becomes the listener.
            owner.decoder.seekSilently(playback == null ? 0L : playback.rangeStart);
            owner.decoder.listener = owner.decodeCallback;
        }

        boolean muxerReady;
        VideoPlayer decoder = owner.decoder;
        if (decoder == null) {
            muxerReady = false;
        } else {
            VideoDecoder videoDecoder = decoder.decoder;
            int bitrate = videoDecoder != null ? videoDecoder.bitrate : -1;
            if (bitrate <= 0) {
                // When the decoder reports no bitrate, the file's average bit rate, which
                // LoadVideoTask keeps in the owner's currentIndex, is passed instead.
                bitrate = owner.owner.currentIndex;
            }

            // An fps of -1 asks for the source's own rate. A decoder without a positive rate falls
            // back to 30, so a frameRate of 0 gives 30.
            if (fps == -1) {
                fps = videoDecoder != null ? videoDecoder.frameRate : -1;
                if (fps <= 0) {
                    fps = 30;
                }
            }

            int colorStandard = videoDecoder != null ? videoDecoder.getColorStandard() : -1;
            MediaMuxerWrapper muxerWrapper = new MediaMuxerWrapper();
            owner.muxer = muxerWrapper;
            // The session's ExportHandler receives the muxer's stop notification.
            muxerWrapper.stopListener = owner.handler;

            muxerReady = muxerWrapper.prepare(path, width, height, fps, bitrate, owner.decoder.hasAudio(), colorStandard);
            // The session keeps the muxer's width and height; the viewport below and the per-frame
            // render in ExportSession use them.
            if (muxerReady) {
                MediaMuxerWrapper muxer = owner.muxer;
                owner.videoWidth = muxer.width;
                owner.videoHeight = muxer.height;
            } else {
                owner.muxer = null;
            }
        }

        boolean encoderSuccess = false;
        // A muxer failure ends the export at once, so onComplete(false) follows onFailure; both
        // calls are skipped when no listener is set.
        if (!muxerReady) {
            ExportSession.ExportListener listener = owner.listener;
            if (listener != null) {
                listener.onFailure();
                owner.listener.onComplete(false);
            }
        } else {
            try {
                Size outputSize = new Size(owner.videoWidth, owner.videoHeight);
                GlRenderer renderer = owner.owner.renderer;
                EglCore core = renderer != null ? renderer.eglCore : null;
                // The encoder surface shares the preview renderer's EGL core and is made current
                // on this thread before the viewport changes and frames are rendered into it.
                owner.encoder = new GLSurface(core, owner.muxer.inputSurface);
                owner.encoder.makeCurrent();

                PreviewHost preview = owner.owner;
                // Detaches the preview's playback listener for the length of the export;
                // ExportSession saved it as filterConfig in its constructor and restores it in
                // onSeek.
                preview.playbackListener = null;
                preview.setViewport(outputSize.getWidth(), outputSize.getHeight(), outputSize.getWidth(), outputSize.getHeight());
                owner.owner.exporting = true;
                encoderSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A failure while building the encoder reports onFailure only, without onComplete.
            if (!encoderSuccess) {
                ExportSession.ExportListener listener = owner.listener;
                if (listener != null) {
                    listener.onFailure();
                }
            } else {
                ExportSession.ExportListener listener = owner.listener;
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        }
    }
}
