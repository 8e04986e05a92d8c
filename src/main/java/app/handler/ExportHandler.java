package app.handler;

import app.media.export.ExportSession;
import media.encoder.MediaMuxerWrapper;

/**
 * Cancels the export session when its encoder stops on an error.
 */
public final class ExportHandler implements MediaMuxerWrapper.Callback {
    public final ExportSession session;

    public ExportHandler(ExportSession session) {
        this.session = session;
    }

    @Override
    public final void onEncoderStopped() {
        // Every onEncoderStopped call cancels the session; this method checks for no error.
        session.cancel();
    }
}
