/*
 * Loads a video into a PreviewHost. It records the path as the label, releases the old player and
 * initializes a new VideoPlayer. On success it wires the player callback, replaces the
 * FrameEncoder when the file has audio, sets up drawing, attaches the player to the time feature's
 * texture on the renderer's handler, estimates a bit rate into currentIndex and marks ready flags
 * 2 and 1. On failure player is set to null. In both cases playbackListener, if present, receives
 * the success flag.
 */
package app.media.export;

import android.os.ParcelFileDescriptor;
import android.util.Log;

import app.gl.GlRenderer;
import decoder.VideoPlayer;
import encoder.FrameEncoder;

import java.io.File;

public final class LoadVideoTask implements Runnable {
    public final PreviewHost owner;
    public final String path;

    @Override
    public final void run() {
        PreviewHost owner = this.owner;
        String path = this.path;

        owner.label = path;
        owner.releasePlayer();

        boolean success = (owner.player = new VideoPlayer()).initialize(path, null);
        if (success) {
            owner.readyFlags[0] = false;

            VideoPlayer player1 = owner.player;

            player1.listener = owner.playerCallback;
            try {
                if (player1.hasAudio()) {
                    // The previous encoder is released before a new one is made. Any exception
                    // here is only printed, and loading goes on.
                    FrameEncoder encoder = owner.encoder;
                    if (encoder != null) {
                        encoder.release();
                        owner.encoder = null;
                    }

                    owner.encoder = new FrameEncoder();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (owner.player == null) {
                Log.e("v0", "initDrawer: invalid state");
            } else {
                owner.init();

                owner.sourceSize = owner.getFrameSize();
                long duration = owner.player.duration;

                owner.refreshTransform();
                int textureId = owner.getTimeFeature().textureId;

                VideoPlayer player2 = owner.player;
                if (player2 != null) {
                    GlRenderer renderer = owner.renderer;
                    if (renderer != null) {
                        // The texture is attached only when a renderer exists, but markReady(2)
                        // follows either way.
                        player2.attachTexture(textureId, renderer.handler);
                    }
                }

                owner.markReady(2);
            }

            // estimate the bit rate from the file size and the duration
            long length;
            long bits = -1L;
            if (path instanceof String) {
                File file = new File(path);
                if (file.exists() && file.length() > 0L) {
                    length = file.length();
                    bits = length * 8L;
                }
            } else if ((Object) path instanceof ParcelFileDescriptor) {
                length = ((ParcelFileDescriptor) (Object) path).getStatSize();
                bits = length * 8L;
            }

            // Example: a 10,000,000-byte file is 80,000,000 bits, and a getTimestamp of 20,000,000
            // gives durationMs 20,000, so 80,000,000 / 20,000 × 1000 = 4,000,000. The division
            // runs before the × 1000, so it truncates first. A missing or empty file, or a zero
            // duration, leaves currentIndex unchanged.
            long durationMs = owner.getTimestamp() / 1000L;
            if (bits > 0L && durationMs > 0L) {
                owner.currentIndex = (int) (bits / durationMs * 1000L);
            }

            owner.markReady(1);
        } else {
            owner.player = null;
        }

        PlaybackListener playbackListener = owner.playbackListener;
        if (playbackListener != null) {
            playbackListener.setPlayState(success);
        }
    }

    public LoadVideoTask(PreviewHost owner, String path) {
        this.owner = owner;
        this.path = path;
    }
}
