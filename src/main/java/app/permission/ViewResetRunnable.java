/*
 * Does one of three resets, chosen by type, with target cast to match. Type 0 dismisses and clears
 * the sign-in loading dialog. Type 1 cancels an export session, wakes threads waiting on its seek
 * lock and session lock, and stops decoding. Any other type tries to restart the preview host's
 * video codec.
 */
package app.permission;

import android.media.MediaCodec;
import android.util.Log;

import app.media.export.ExportSession;
import app.media.export.PreviewHost;
import decoder.VideoDecoder;
import decoder.VideoPlayer;

public final class ViewResetRunnable implements Runnable {

    public final Object target;

    public final int type;

    public ViewResetRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                SignInHelper helper = (SignInHelper) target;
                // Only a dialog that is showing is dismissed and cleared; one that exists but is
                // hidden stays referenced.
                if (helper.dialog != null && helper.dialog.isShowing()) {
                    helper.dialog.dismiss();
                    helper.dialog = null;
                }
                break;
            case 1:
                ExportSession session = (ExportSession) target;
                // cancelled is set before the notifies, so a thread woken below can see the
                // cancellation when it resumes.
                session.cancelled = true;
                VideoPlayer decoder = session.decoder;
                if (decoder != null) {
                    // notifyAll needs the monitor of the object it is called on, which is why each
                    // notify sits inside a synchronized block on that same lock.
                    synchronized (decoder.seekLock) {
                        decoder.seekLock.notifyAll();
                    }
                }
                synchronized (session.lock) {
                    session.lock.notifyAll();
                }
                VideoPlayer player = session.decoder;
                if (player != null) {
                    player.stopDecode();
                }
                break;
            default:
                PreviewHost host = (PreviewHost) target;

                // The restart goes ahead only when readyFlags[0] is set, a player exists and its
                // status is 6. A missing player or an unset flag logs resetDecoder, a wrong status
                // logs restartDecoders with that status, and a missing video decoder returns
                // silently.
                if (host.readyFlags[0]) {
                    VideoPlayer hostPlayer = host.player;
                    if (hostPlayer != null) {
                        int playerState = hostPlayer.getStatus();
                        if (playerState != 6) {
                            Log.e("c", "restartDecoders: illegal status: " + playerState);
                            return;
                        }
                        VideoDecoder vDecoder = hostPlayer.decoder;
                        if (vDecoder == null) {
                            return;
                        }
                        MediaCodec videoCodec = vDecoder.codec;
                        // The status moves to 2 only when startCodec succeeds with the decoder's
                        // stored codec, format and surface. On failure it stays 6.
                        boolean success = videoCodec != null && vDecoder.startCodec(videoCodec, vDecoder.format, vDecoder.surface);
                        if (success) {
                            hostPlayer.setStatus(2);
                        }
                        return;
                    }
                }
                Log.e("v0", "resetDecoder: illegal status");
                break;
        }
    }
}
