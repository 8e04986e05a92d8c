package monitor;

import app.media.export.RecordSession;
import media.encoder.MediaMuxerWrapper;

/**
 * Ends the record session when its encoder stops on an error.
 */
public final class Watchdog implements MediaMuxerWrapper.Callback {
    public final RecordSession session;

    public Watchdog(RecordSession session) {
        this.session = session;
    }

    @Override
    public final void onEncoderStopped() {
        // Every stop notice ends the session, because this callback does not check why the encoder
        // stopped.
        session.stopEncoding();
    }
}
