/*
 * Callbacks that PreviewHost and its frame listener send to the owner: play state, seeks,
 * progress, frames, and begin.
 */
package app.media.export;

public interface PlaybackListener {
    void setPlayState(boolean playing);

    void onSeek(long time);

    void onFinish();

    void onBuffering();

    void onResumed();

    void onProgress(long currentMs, long totalMs, long videoEndMs);

    void onFrame(long mediaPts);

    void onStopped();

    void onBegin();
}
