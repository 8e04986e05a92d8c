/*
 * Runs one of two GifEncoder actions on the payload, picked by kind: kind 2 finishes the output
 * and any other kind tears everything down. Teardown frees the decoder's worker thread, the native
 * encoder, both surfaces, the writer, the GL renderer, the encoder itself and its thread, in that
 * order. Each field is nulled once freed, so a repeated teardown skips what is already gone.
 */
package runner;

import app.billing.CleanupRunnable;
import app.media.export.GifEncoder;

import decoder.GifDecoder;

/**
 * One runnable type for several targets; kind decides how payload is cast. Kind 2 ends a
 * GifEncoder's output after the last frame, kind 4 tears down a GifEncoder and its decoder (moved
 * here from app.sidesheet.MultiTaskRunnable).
 */
public final class IndexedRunnable implements Runnable {
    public final int kind;
    public final Object payload;

    public IndexedRunnable(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // Only kind 2 has its own case, so kind 4 and any unknown kind take the teardown branch.
        switch (kind) {
            case 2: {
                // The decoder has passed its last frame: the file is closed, the callback told, and
                // the teardown queued behind this task.
                GifEncoder encoder = (GifEncoder) payload;
                if (encoder.gifEncoderNative != null) {
                    encoder.gifEncoderNative.stopEncoders(true);
                }
                GifEncoder.GifCallback callback = encoder.callback;
                if (callback != null) {
                    callback.onDrawerFinish();
                }
                encoder.scheduleFinish();
                return;
            }
            default:
                final GifEncoder encoder = (GifEncoder) payload;

                final GifDecoder gifDecoder = encoder.decoder;
                if (gifDecoder != null) {
                    if (gifDecoder.workerHandler != null) {
                        // Cleanup is posted before quitSafely, so the worker still runs it after
                        // its already queued tasks before its looper stops.
                        gifDecoder.workerHandler.post(new CleanupRunnable(gifDecoder, 3));
                        gifDecoder.workerThread.quitSafely();
                        // The thread and handler are nulled so a later teardown does not post to a
                        // stopped looper.
                        gifDecoder.workerThread = null;
                        gifDecoder.workerHandler = null;
                    }
                    // The decoder reference is cleared even when it never had a worker handler.
                    encoder.decoder = null;
                }

                if (encoder.gifEncoderNative != null) {
                    encoder.gifEncoderNative.reset();
                    encoder.gifEncoderNative = null;
                }

                if (encoder.surfaceTexture != null) {
                    encoder.surfaceTexture.release();
                    encoder.surfaceTexture = null;
                }

                if (encoder.surface != null) {
                    encoder.surface.release();
                    encoder.surface = null;
                }

                if (encoder.gifWriter != null) {
                    encoder.gifWriter.release();
                    encoder.gifWriter = null;
                }

                if (encoder.glRenderer != null) {
                    encoder.glRenderer.release();
                    encoder.glRenderer = null;
                }

                // The encoder's own release comes after its native, surface, writer and renderer
                // objects are freed.
                encoder.release();

                // The encoder thread is quit last, after every other resource above has been
                // released.
                if (encoder.thread != null) {
                    encoder.thread.quit();
                    encoder.thread = null;
                }

                // Dropping the callback leaves the encoder holding no reference to its listener
                // after teardown.
                encoder.callback = null;

                break;

        }
    }
}
