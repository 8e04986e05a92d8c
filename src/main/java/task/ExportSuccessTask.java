package task;

import app.media.export.ExportSession;
import decoder.VideoDecoder;

/**
 * One action per kind, posted to the render thread once an export's encoder surface is set up.
 * 1: steps the session's decoder through its range at the export frame rate; each step waits for
 * the encoder to take the frame (ExportSession.onTextureFrame signals seekLock).
 */
public final class ExportSuccessTask implements Runnable {
    public final Object target;
    public final int value;
    public final int kind;

    public ExportSuccessTask(Object target, int value, int kind) {
        this.target = target;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1:
            default: {
                ExportSession session = (ExportSession) target;
                // Without both a decoder and a muxer the task returns before any decoding starts.
                if (session.decoder == null || session.muxer == null) {
                    return;
                }
                int fps = value;
                // -1 means the source rate, falling back to 30, as in EncoderSetupTask.
                if (fps <= 0) {
                    VideoDecoder videoDecoder = session.decoder.decoder;
                    // For example, a value of -1 with a 24 fps source decodes at 24. With no
                    // decoder or an unknown rate, it decodes at 30.
                    fps = videoDecoder != null ? videoDecoder.frameRate : -1;
                    if (fps <= 0) {
                        fps = 30;
                    }
                }
                session.decoder.startReverseDecode(fps, 200L);
                break;
            }
        }
    }
}
