/*
 * Stops a compare drawer's playback and encoding when run: the player is stopped before the
 * encoder, each only when it is set.
 */
package app.thumb;

import app.media.export.CompareVideoDrawer;
import decoder.MultiVideoPlayer;
import encoder.FrameEncoder;

/**
 * Runnable whose kind picks the owner and the action; kind 1 pauses a compare drawer's playback
 * and its sound.
 */
public final class FlushRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public FlushRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // The switch holds only a default branch, so every kind takes it and the target must be a
        // CompareVideoDrawer, else the cast throws ClassCastException.
        switch (kind) {
            default: {
                CompareVideoDrawer drawer = (CompareVideoDrawer) target;
                MultiVideoPlayer player = drawer.textureManager;
                if (player != null) {
                    player.stop();
                }
                FrameEncoder encoder = drawer.encoder;
                if (encoder != null) {
                    encoder.stop();
                }
                return;
            }
        }
    }
}
