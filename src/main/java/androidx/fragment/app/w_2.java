package androidx.fragment.app;

import app.media.export.PlaybackListener;

/**
 * Playback listener whose callbacks all default to doing nothing, so a screen overrides only the
 * ones it needs. Each PlaybackListener callback is forwarded to its short-named counterpart.
 */
public interface w_2 extends PlaybackListener {

    // The clip finished loading (true) or failed (false).
    default void L(boolean success) {
    }

    // Playback reached the end of the clip.
    default void T() {
    }

    // The playback position moved to the given time.
    default void Z(long time) {
    }

    // Progress: the same three values PlaybackListener.onProgress receives.
    default void k(long currentMs, long totalMs, long videoEndMs) {
    }

    // The first frame is on screen.
    default void w() {
    }

    // Playback started.
    default void i() {
    }

    // The player is prepared.
    default void r() {
    }

    // A frame with this media timestamp was drawn.
    default void e(long mediaPts) {
    }

    @Override
    default void setPlayState(boolean playing) {
        // setPlayState's flag arrives in L as its success argument.
        L(playing);
    }

    @Override
    default void onSeek(long time) {
        Z(time);
    }

    @Override
    default void onFinish() {
        T();
    }

    /**
     * Overriding a long-named callback bypasses its short counterpart.
     */
    @Override
    default void onBuffering() {
        r();
    }

    @Override
    default void onResumed() {
        i();
    }

    @Override
    default void onProgress(long currentMs, long totalMs, long videoEndMs) {
        k(currentMs, totalMs, videoEndMs);
    }

    @Override
    default void onFrame(long mediaPts) {
        e(mediaPts);
    }

    /**
     * No short counterpart; does nothing unless overridden.
     */
    @Override
    default void onStopped() {
    }

    @Override
    default void onBegin() {
        w();
    }
}
