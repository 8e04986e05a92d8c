/*
 * Callback contract for a decoder: progress updates with two microsecond times, then an end
 * notification carrying an EndCause.
 */
package app.decoder;

public interface DecodeListener {
    void onProgress(long currentTimeUs, long timetampUs);

    void onEnd(EndCause cause);

}
