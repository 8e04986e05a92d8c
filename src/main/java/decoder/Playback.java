package decoder;

import android.graphics.SurfaceTexture;

/**
 * The play range and the callbacks of a MultiVideoPlayer.
 */
public final class Playback {

    /**
     * Only a holder for the nested types; never instantiated.
     */
    private Playback() {
    }

    /**
     * The part of the timeline that plays, in µs; a negative bound means the range was never set.
     */
    public static final class TimeRange {
        /**
         * Both bounds stay -1 until a range is set.
         */
        public long startTime = -1;
        public long endTime = -1;
        /**
         * Frames per second used when no other rate is given.
         */
        public float frameRate = 30f;
        // A negative speed plays as fast as frames decode.
        public float speed = 1f;
        // Start again from startTime when the end is reached.
        public boolean loop;
    }

    /**
     * Player events; each defaults to doing nothing, so a listener overrides the ones it needs.
     */
    public interface PlaybackListener {
        default void onStart() {
        }

        default void onStop() {
        }

        default void onReady() {
        }

        default void onPause() {
        }

        default void onResume() {
        }

        default void onSeek(long timeUs) {
        }

        default void onProgress(long a, long b, long c, long d, long e) {
        }

        default void onTimeUpdate(long pts, long duration, long start, long end) {
        }

        default void onTrackReleased(int textureId) {
        }

        /** Mixed PCM for the timeline; true when it was taken. */
        default boolean onPcmData(byte[] pcm, long ptsUs) {
            // By default data counts as taken, so a listener without audio handling never holds it
            // back.
            return true;
        }

        default boolean onAudioData(byte[] pcm, long ptsUs) {
            // Forwards to onPcmData unless overridden, so overriding onPcmData alone covers both.
            return onPcmData(pcm, ptsUs);
        }

        /** A track's SurfaceTexture holds the frame for this timeline time. */
        default void onFrameDrawn(SurfaceTexture texture, long timeUs) {
        }
    }
}
