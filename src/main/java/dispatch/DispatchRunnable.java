package dispatch;

import app.decoder.DecodeListener;
import app.decoder.EndCause;
import app.media.export.ExportPipeline;

/**
 * Runnable whose kind picks the owner and the action; kind 3 hands an export pipeline's end cause
 * to its listener.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object arg;

    public DispatchRunnable(Object target, Object arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (kind) {
            default: {
                ExportPipeline pipeline = (ExportPipeline) target;
                DecodeListener listener = pipeline.listener;
                if (listener != null) {
                    listener.onEnd((EndCause) arg);
                }
                return;
            }
        }
    }
}
