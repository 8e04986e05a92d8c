/*
 * Wakes threads waiting for a decoded frame when the SurfaceTexture receives one, by clearing the
 * renderer's waiting flag and calling notifyAll on its frameLock. It pairs with
 * BaseDecoder.decodeOutput, which sets waiting to true just before rendering.
 */
package app.decoder;

import android.graphics.SurfaceTexture;
import android.util.Log;

import java.util.Objects;

public final class FrameAvailableListener implements SurfaceTexture.OnFrameAvailableListener {
    public final BaseDecoder decoder;

    public FrameAvailableListener(BaseDecoder baseDecoder) {
        this.decoder = baseDecoder;
    }

    @Override
    public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
        BaseDecoder baseDecoder = this.decoder;
        Objects.requireNonNull(baseDecoder);
        try {
            BaseDecoder.FrameCallback frameCallback = baseDecoder.listener;
            if (frameCallback != null) {
                // Assumes a DecoderFrameCallback; any other FrameCallback type throws
                // ClassCastException, which the catch below logs.
                DecoderFrameCallback callback = (DecoderFrameCallback) frameCallback;
                Object obj = callback.decoder.frameLock;
                // Clearing the flag and notifying under the same lock decodeOutput uses keeps
                // waiters from missing the wake-up.
                synchronized (obj) {
                    VideoRenderer renderer = callback.decoder;
                    renderer.waiting = false;
                    renderer.frameLock.notifyAll();
                }
            }
        } catch (Exception e) {
            Log.e("BaseDecoder", "Onframeavailable: ", e);
        }
    }
}
