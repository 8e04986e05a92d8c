package app.dispatch;

import app.media.export.ExportSession;

/**
 * One action per type: 1 starts decoding an export session's range once its encoder is set up.
 */
public final class SessionTaskRunnable implements Runnable {
    public final Object target;
    public final int type;

    public SessionTaskRunnable(Object target, int type) {
        this.target = target;
        this.type = type;
    }

    @Override
    public final void run() {
        // Every type runs the decode, because case 1 and default share one body.
        switch (type) {
            case 1:
            default:
                ExportSession session = (ExportSession) target;
                // If decoder or muxer is still null, the task just ends and nothing here retries
                // it.
                if (session.decoder != null && session.muxer != null) {
                    session.decoder.startForwardDecode(false);
                }
                break;
        }
    }
}
