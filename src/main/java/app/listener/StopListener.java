package app.listener;

import app.media.export.GlExportEngine;
import media.encoder.MediaMuxerWrapper;

/**
 * Stops the export engine when its encoder stops on an error.
 */
public final class StopListener implements MediaMuxerWrapper.Callback {
    public final GlExportEngine engine;

    public StopListener(GlExportEngine engine) {
        this.engine = engine;
    }

    @Override
    public final void onEncoderStopped() {
        // Every encoder stop asks the engine to stop; this method checks for no error.
        engine.onStopRequested();
    }
}
