/*
 * Starts decoding on the session's MultiVideoPlayer when run. It seeks to the start of the
 * decoder's time range and stops with a log entry if the status is not 2 or the range is inverted.
 * Otherwise it sets playback parameters, raises the decoding flag and wakes threads waiting on
 * mainLock. Nothing happens when the session has no decoder.
 */
package app.media.export;

import android.util.Log;

public final class DecodeStarter implements Runnable {
    public final RecordSession recorder;
    public final int startPos;

    public DecodeStarter(RecordSession recorder, int startPos) {
        this.recorder = recorder;
        this.startPos = startPos;
    }

    @Override
    public void run() {
        RecordSession recorder = this.recorder;
        int position = startPos;
        if (recorder.decoder != null) {
            // The seek is issued before the status check, so it happens even when the start is
            // then refused.
            recorder.decoder.seekTo(recorder.decoder.timeRange.startTime);
            if (recorder.decoder.getStatus() != 2) {
                Log.e("k", "startDecode: illegal status: " + recorder.decoder.status);
                return;
            }
            if (recorder.decoder.timeRange.startTime > recorder.decoder.timeRange.endTime) {
                Log.e("k", String.format("startDecode: illegal decoding time range, [%s,%s]", recorder.decoder.timeRange.startTime, recorder.decoder.timeRange.endTime));
                return;
            }
            // startPos is written into timeRange.frameRate as is, with looping off and speed 1.0.
            recorder.decoder.timeRange.frameRate = position;
            recorder.decoder.timeRange.loop = false;
            recorder.decoder.timeRange.speed = 1.0f;
            recorder.decoder.decoding = true;
            synchronized (recorder.decoder.mainLock) {
                recorder.decoder.mainLock.notifyAll();
            }
        }
    }
}
