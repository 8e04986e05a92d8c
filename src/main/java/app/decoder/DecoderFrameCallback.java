/*
 * Links a BaseDecoder to the VideoRenderer whose frameLock and waiting flag coordinate frame
 * delivery.
 */
package app.decoder;

import java.util.concurrent.atomic.AtomicInteger;

public final class DecoderFrameCallback implements BaseDecoder.FrameCallback {
    public final VideoRenderer decoder;

    public DecoderFrameCallback(VideoRenderer videoRenderer) {
        this.decoder = videoRenderer;
        new AtomicInteger(0);
    }

}
