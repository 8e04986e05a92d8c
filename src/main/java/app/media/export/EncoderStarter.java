/*
 * Sets up video encoding for a RecordSession when run. It takes the drawer's merge engine as the
 * session decoder and routes the drawer's player callbacks to the session's frame callbacks. It
 * prepares a MediaMuxerWrapper with a bitrate and frame rate taken from the source, then binds a
 * GLSurface on the encoder's input surface so the drawer renders into it. The listener gets
 * onEncoded when preparation or binding fails and onCancel when both succeed.
 */
package app.media.export;

import android.util.Size;

import app.gl.GLSurface;
import decoder.VideoDecoder;
import media.encoder.MediaMuxerWrapper;

public final class EncoderStarter implements Runnable {
    public final RecordSession recorder;
    public final String path;
    public final int width;
    public final int height;
    public final int frameRate;

    public EncoderStarter(RecordSession recorder, String path, int width, int height) {
        this.recorder = recorder;
        this.path = path;
        this.width = width;
        this.height = height;
        frameRate = -1;
    }

    @Override
    public void run() {
        RecordSession session = this.recorder;
        String target = path;
        int w = width;
        int h = height;
        int fps = frameRate;
        // Attach decoder
        session.decoder = session.session.mergeEngine;
        session.decoder.seekTo(session.decoder.timeRange.startTime);
        session.session.playerListener = session.frameCallbacks;
        VideoDecoder videoDecoder = session.decoder.decoder;
        // Bitrate comes from the video decoder when it reports a positive value, otherwise from
        // the player's estimatedBitrate.
        int bitrate = videoDecoder != null ? videoDecoder.bitrate : -1;
        if (bitrate <= 0) {
            bitrate = session.decoder.estimatedBitrate;
        }
        // The constructor fixes frameRate at -1, so fps is always read from the video decoder,
        // falling back to 30 when there is none or it reports 0 or less.
        if (fps == -1) {
            fps = videoDecoder != null ? videoDecoder.frameRate : -1;
            if (fps <= 0) {
                fps = 30;
            }
        }
        int colorStd = videoDecoder != null ? videoDecoder.getColorStandard() : -1;
        session.encoder = new MediaMuxerWrapper();
        MediaMuxerWrapper muxer = session.encoder;
        muxer.stopListener = session.watchdog;
        boolean prepared = muxer.prepare(target, w, h, fps, bitrate, session.decoder.hasAudio(), colorStd);
        if (prepared) {
            // The encode size is read back from the muxer rather than taken from w and h, and
            // frameCallbacks renders at this size.
            session.encodeWidth = session.encoder.width;
            session.encodeHeight = session.encoder.height;
        } else {
            session.encoder = null;
        }
        if (!prepared) {
            if (session.listener != null) {
                session.listener.onEncoded();
            }
            return;
        }
        boolean bound = true;
        try {
            Size encoded = new Size(session.encodeWidth, session.encodeHeight);
            session.encodeSurface = new GLSurface(
                    session.session.glThread != null ? session.session.glThread.eglCore : null,
                    session.encoder.inputSurface
            );
            session.encodeSurface.makeCurrent();
            if (session.waitForFrames) {
                session.session.setSurfaceSize(encoded.getWidth(), encoded.getHeight());
            }
            session.session.setViewport(encoded.getWidth(), encoded.getHeight(), encoded.getWidth(), encoded.getHeight());
            // This lock is released again by RecordSession's onSeek callback.
            session.session.locked = true;
        } catch (Exception e) {
            e.printStackTrace();
            bound = false;
        }
        if (!bound) {
            if (session.listener != null) {
                session.listener.onEncoded();
            }
        } else if (session.listener != null) {
            session.listener.onCancel();
        }
    }
}
