/*
 * Starts a GlExportEngine export. A new VideoPlayer opens the source while DecoderOpenTask
 * prepares the muxer. Then an EglCore and an encoder GLSurface on the muxer's input surface are
 * created and made current, and the render passes are initialised. The decoder's output is
 * attached to the pass texture on the engine's handler, the viewport is set to the encode size,
 * and decoderCallback is installed. Any failure releases the player, muxer, renderer and EGL state
 * and clears their fields.
 */
package app.media.export;

import android.util.Size;

import egl.EglCore;
import app.gl.GLSurface;
import decoder.VideoPlayer;
import media.encoder.MediaMuxerWrapper;

public final class ExportStartTask implements Runnable {
    public final GlExportEngine session;
    public final String path;
    public final String outputPath;
    public final int width;
    public final int height;

    public ExportStartTask(GlExportEngine session, String path, String outputPath, int width, int height) {
        this.session = session;
        this.path = path;
        this.outputPath = outputPath;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void run() {
        GlExportEngine session = this.session;
        String path = this.path;
        String outputPath = this.outputPath;
        int width = this.width;
        int height = this.height;
        boolean encoderReady = true;
        boolean[] opened = new boolean[1];
        DecoderOpenTask openTask = new DecoderOpenTask(session, path, opened, outputPath, width, height);
        // The && reads opened[0] only after initialize returns true, so both the open and the
        // muxer prepare have to succeed.
        boolean started = (session.decoder = new VideoPlayer()).initialize(path, openTask) && opened[0];
        if (started) {
            try {
                EglCore eglCore = session.eglCore = new EglCore();
                (session.videoEncoder = new GLSurface(eglCore, session.muxer.inputSurface)).makeCurrent();
            } catch (Exception e) {
                e.printStackTrace();
                encoderReady = false;
            }
            started = encoderReady;
        }
        // glRenderer, whose textureId is read next, is created in onInit, so init runs first.
        if (started) {
            session.init();
            session.decoder.attachTexture(session.glRenderer.textureId, session.glHandler);
            Size size = new Size(session.encodeWidth, session.encodeHeight);
            session.setViewport(size.getWidth(), size.getHeight(), size.getWidth(), size.getHeight());
            session.decoder.listener = session.decoderCallback;
        } else {
            VideoPlayer player = session.decoder;
            if (player != null) {
                player.release();
                session.decoder = null;
            }
            MediaMuxerWrapper muxer = session.muxer;
            if (muxer != null) {
                muxer.release();
                session.muxer = null;
            }
            session.release();
            session.releaseEgl();
        }
        // On success with a listener, run returns after onFinished. Otherwise it reaches onEnd,
        // which does nothing without a listener, so only a failed start reports onEnd.
        if (started) {
            ExportCallback callback = session.listener;
            if (callback != null) {
                callback.onFinished();
                return;
            }
        }
        ExportCallback callback = session.listener;
        if (callback != null) {
            callback.onEnd();
        }
    }
}
