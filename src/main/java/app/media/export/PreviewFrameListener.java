/*
 * Adapts VideoPlayer callbacks to the PreviewHost. Audio PCM goes to the host's encoder once it is
 * ready, and texture frames are timestamped and handed to the host's renderer. Player events are
 * relayed to the host's PlaybackListener under different method names, for example onPrepared
 * becomes onBuffering and onFrameDecoded becomes onProgress. Every relay is skipped while no
 * PlaybackListener is set.
 */
package app.media.export;

import android.graphics.SurfaceTexture;

import decoder.VideoPlayer;

public final class PreviewFrameListener implements VideoPlayer.PlaybackListener {
    public final PreviewHost host;

    public PreviewFrameListener(PreviewHost host) {
        this.host = host;
    }

    @Override
    public boolean onAudioData(byte[] pcm, long pts) {
        if (host.encoder != null && host.encoder.isReady()) {
            host.encoder.writeAudio(pcm);
        }
        // Returns true even when no ready encoder took the data.
        return true;
    }

    @Override
    public void onError() {
        if (host.playbackListener != null) {
            host.playbackListener.setPlayState(false);
        }
    }

    @Override
    public void onSeek(long videoPts, long delayMicros, boolean fastSeek) {
        if (host.playbackListener != null) {
            host.playbackListener.onFinish();
        }
    }

    @Override
    public void onSeekDone() {
    }

    @Override
    public void onDecodeStopped() {
    }

    @Override
    public void onFrameTiming(long duration, long currentTime, long delayMillis, long cost, long frameInterval, long frameIndex) {
        if (host.playbackListener != null) {
            host.playbackListener.onSeek(currentTime);
        }
    }

    @Override
    public void onFrameDecoded(long duration, long currentTime, long videoMs, long audioMs, long totalMs) {
        if (host.playbackListener != null) {
            host.playbackListener.onProgress(duration, currentTime, videoMs);
        }
    }

    @Override
    public void onPrepared() {
        if (host.playbackListener != null) {
            host.playbackListener.onBuffering();
        }
    }

    @Override
    public void onStarted() {
        if (host.playbackListener != null) {
            host.playbackListener.onResumed();
        }
    }

    @Override
    public void onTextureFrame(SurfaceTexture st, long pts, long mediaPts) {
        // When pendingFrameTime is not -1, it filters one frame: a frame whose pts differs is
        // dropped, a matching one is drawn, and the marker is cleared either way. For example,
        // with pendingFrameTime 5000 a frame at 4000 is skipped, and the next frame is drawn
        // whatever its pts.
        if (host.pendingFrameTime != -1) {
            if (pts != host.pendingFrameTime) {
                host.pendingFrameTime = -1;
                return;
            } else {
                host.pendingFrameTime = -1;
            }
        }
        host.prepareFeatures();
        host.setTimestamp(mediaPts);
        if (host.renderer != null) {
            host.getTimeFeature().updateTransform(st);
            host.renderer.notifyTexture(st);
        }
        if (host.playbackListener != null) {
            host.playbackListener.onFrame(mediaPts);
        }
    }
}
