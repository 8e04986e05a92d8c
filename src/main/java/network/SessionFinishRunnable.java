package network;

import app.media.export.ExportSession;

/**
 * One action per type: 1 frees an export session's encoder surface and muxer on the preview's GL
 * thread once the export ended.
 */
public final class SessionFinishRunnable implements Runnable {
    public final Object target;
    public final int type;

    public SessionFinishRunnable(Object target, int type) {
        this.target = target;
        this.type = type;
    }

    @Override
    public final void run() {
        switch (type) {
            case 1:
            // Any type runs this path, so target must be an ExportSession.
            default:
                ExportSession session = (ExportSession) target;
                if (session.encoder != null) {
                    session.encoder.release();
                    // Nulling each field after its release makes a second run skip that step.
                    session.encoder = null;
                }
                if (session.muxer != null) {
                    session.muxer.release();
                    session.muxer = null;
                }
                // This flag is cleared only after both the encoder and the muxer are released.
                session.owner.exporting = false;
                break;
        }
    }
}
