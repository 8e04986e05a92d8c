/*
 * Runs on each new SurfaceTexture frame. It latches the image, then looks up the playback time
 * VideoPlayer recorded for the decoder's last presentation time, and finally hands the texture and
 * both times to the player's listener. The lookup can block for up to one second when no timestamp
 * is pending.
 */
package decoder;

import android.graphics.SurfaceTexture;
import android.util.Log;

public final class FrameAvailableListener implements SurfaceTexture.OnFrameAvailableListener {
    public final VideoPlayer owner;

    public FrameAvailableListener(VideoPlayer owner) {
        this.owner = owner;
    }

    @Override
    public final void onFrameAvailable(SurfaceTexture texture) {
        VideoPlayer player = this.owner;
        try {
            texture.updateTexImage();
        } catch (Exception ex) {
            // A failed latch is only logged; the timestamp is still consumed and the listener
            // still notified.
            Log.e("c", "updateTexImage: " + ex.getMessage());
        }
        VideoDecoder decoder = player.decoder;
        // Uses 0 when the decoder has already been released.
        long ptsUs = decoder != null ? decoder.lastPtsUs : 0L;
        long frameTimeUs = player.takeFrameTime(ptsUs);
        VideoPlayer.PlaybackListener listener = player.listener;
        if (listener != null) {
            listener.onTextureFrame(texture, frameTimeUs, ptsUs);
        }
    }
}
