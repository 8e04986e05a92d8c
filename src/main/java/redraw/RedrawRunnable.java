package redraw;

import android.util.Log;

import app.media.export.CompareVideoDrawer;
import decoder.MultiVideoPlayer;
import encoder.FrameEncoder;

/**
 * Runnable whose kind picks the owner and the action; kind 2 starts a compare drawer's playback,
 * which the player's decode thread takes up from the idle state (2).
 */
public final class RedrawRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public RedrawRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            default: {
                CompareVideoDrawer drawer = (CompareVideoDrawer) target;
                MultiVideoPlayer player = drawer.textureManager;
                if (player == null) {
                    return;
                }
                // Only the idle status may start, so any other status is logged and the start is
                // dropped.
                if (player.getStatus() != 2) {
                    Log.e("CompareVideoDrawer", "startDecode: illegal status: " + player.getStatus());
                    return;
                }
                FrameEncoder encoder = drawer.encoder;
                if (encoder != null) {
                    // The encoder is started before the decode thread is woken.
                    encoder.start();
                }
                // This is set before notifyAll so the woken decode thread sees decoding as true.
                player.decoding = true;
                // notifyAll needs the monitor held, or it throws IllegalMonitorStateException.
                synchronized (player.mainLock) {
                    player.mainLock.notifyAll();
                }
                return;
            }
        }
    }
}
