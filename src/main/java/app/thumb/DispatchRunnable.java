/*
 * Does one of three jobs, chosen by type. Type 0 passes a loaded thumb list from a key-thumb
 * loader to its owning client's listener, with 0 as the second argument. Type 1 runs a task for
 * the export engine and then feeds the decoder's current frame back through onFrameAvailable.
 * Other types wait for the multi-video player's next frame and report it to the playback listener,
 * unless the player's status is 5.
 */
package app.thumb;

import android.graphics.SurfaceTexture;

import com.prilaren.videoretouch.view.ThumbnailView;

import app.media.export.GlExportEngine;
import decoder.MultiVideoPlayer;
import decoder.VideoPlayer;
import decoder.Playback;

import java.util.List;
import java.util.Objects;

public final class DispatchRunnable implements Runnable {

    public final Object first;
    public final Object second;

    public final int type;

    public DispatchRunnable(Object obj, Object task, int type) {
        this.type = type;
        this.first = obj;
        this.second = task;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                ThumbClient.AlignThumbRange.KeyThumbLoader thumbLoader = (ThumbClient.AlignThumbRange.KeyThumbLoader) first;
                final List thumbs = (List) second;

                ThumbClient client = thumbLoader.owner;
                ((ThumbnailView.ThumbLoadListener) client.listener).onThumbsLoaded(thumbs, 0);
                break;
            case 1:
                GlExportEngine engine = (GlExportEngine) first;
                Runnable task = (Runnable) second;
                Objects.requireNonNull(engine);
                task.run();

                // The frame is pushed only when the engine has a decoder with a surface texture,
                // and the player's currentTime is used as the timestamp.
                VideoPlayer player = engine.decoder;
                if (player != null && player.surfaceTexture != null) {
                    engine.onFrameAvailable(player.surfaceTexture, player.currentTime);
                }
                break;
            default:
                MultiVideoPlayer mPlayer = (MultiVideoPlayer) first;
                SurfaceTexture surfaceTexture = (SurfaceTexture) second;

                int initFlag = MultiVideoPlayer.INITIAL_STATE;
                // waitForFrame blocks before the status is read, so the check sees the player's
                // state after the frame arrived.
                mPlayer.waitForFrame();
                int state = mPlayer.getStatus();
                if (state != 5 && surfaceTexture != null) {
                    Playback.PlaybackListener listener = mPlayer.listener;
                    if (listener != null) {
                        listener.onFrameDrawn(surfaceTexture, mPlayer.playTime);
                    }
                }
                break;
        }
    }
}
