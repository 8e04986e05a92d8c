package dispatch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Surface;

import app.decoder.DecodeListener;
import app.decoder.EndCause;
import app.media.export.ExportPipeline;
import app.media.export.GifEncoder;

/**
 * Runnable whose kind picks the owner and the action; kind 1 draws a decoded GIF frame onto a
 * GifEncoder's input surface, kind 3 hands an export pipeline's end cause to its listener.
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
        // Only kind 1 is tested; every other kind is treated as an export pipeline end.
        switch (kind) {
            case 1: {
                // The drawn frame reaches the encoder's SurfaceTexture, whose onFrameAvailable
                // renders and writes it, then lets the decoder go on.
                GifEncoder encoder = (GifEncoder) target;
                Bitmap frame = (Bitmap) arg;
                Surface surface = encoder.surface;
                // With nothing to draw, the decoder is released directly. No frame reaches
                // onFrameAvailable, so it would otherwise keep waiting.
                if (surface == null || frame == null || frame.isRecycled()) {
                    encoder.notifyDecoder();
                    return;
                }
                // A null dirty rect locks the whole surface.
                Canvas canvas = surface.lockCanvas(null);
                // Drawn at the origin without scaling, so the frame must already match the surface
                // size.
                canvas.drawBitmap(frame, 0f, 0f, null);
                surface.unlockCanvasAndPost(canvas);
                return;
            }
            default: {
                ExportPipeline pipeline = (ExportPipeline) target;
                DecodeListener listener = pipeline.listener;
                if (listener != null) {
                    // Without a listener the end cause is dropped.
                    listener.onEnd((EndCause) arg);
                }
                return;
            }
        }
    }
}
