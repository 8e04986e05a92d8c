/*
 * Each case casts target to the class its type expects, so the type given to the constructor must
 * match the object passed. The consumer case posts a main-thread action built from the consumer.
 * The gif case tells the encoder's callback before scheduling the encoder's finish. The compare
 * case checks the decoder's state and time range, starts the encoder and wakes the decoder. The
 * audio loop blocks on the player's locks and keeps its thread until playback stops.
 */
package app.notice;

import android.util.Log;

import com.prilaren.vavcomposition.audio.AudioMixer;

import app.media.ThreadUtil;
import app.media.export.CompareVideoDrawer;
import app.media.export.GifEncoder;
import decoder.MultiVideoPlayer;
import decoder.Playback;
import decoder.VideoPlayer;
import encoder.FrameEncoder;

/**
 * Runnable whose work depends on type: 0 consumer, 1 gif encoder finish, 2 compare drawer, any
 * other value the audio loop.
 */
public final class TaskRunnable implements Runnable {
    public final int type;
    public final Object target;

    // Feeds mixed audio frames to the player's listener while playback runs.
    private final void runAudioLoop() {
        VideoPlayer videoPlayer = (VideoPlayer) this.target;
        // Without an audio mixer the loop never starts and run returns at once.
        if (videoPlayer.audioMixer != null) {
            try {
                Object decodeStartLock = videoPlayer.decodeStartLock;
                synchronized (decodeStartLock) {
                    // Wakes any thread waiting on decodeStartLock before this loop starts waiting
                    // itself.
                    videoPlayer.decodeStartLock.notifyAll();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            // prepared is the loop's run flag; once it is cleared and frameLock is notified, the
            // loop returns after waking.
            videoPlayer.prepared = true;
            while (videoPlayer.prepared) {
                synchronized (videoPlayer.frameLock) {
                    try {
                        // Each pass starts by waiting for a notification on frameLock; an
                        // interrupt is only logged and counts as a wake-up.
                        videoPlayer.frameLock.wait();
                    } catch (InterruptedException e3) {
                        e3.printStackTrace();
                    }
                }
                // Ends the loop entirely when playback is no longer prepared or the player has no
                // audio.
                if (!videoPlayer.prepared || !videoPlayer.hasAudio()) {
                    return;
                }
                try {
                    long samples = 0L;
                    // The start time and play range are captured once per pass; a later change of
                    // range ends the pass, so the next wake-up starts from the new range.
                    long startTime = videoPlayer.currentTime;
                    VideoPlayer.PlaybackConfig playbackConfig = videoPlayer.playback;
                    long rangeStart = playbackConfig.rangeStart;
                    long rangeEnd = playbackConfig.rangeEnd;
                    // audioPending stays set until clearAudioPending runs at the end of the pass.
                    videoPlayer.audioPending = true;
                    Object miscLock = videoPlayer.miscLock;
                    // Every use of audioMixer is rechecked under miscLock, and a null mixer ends
                    // the pass.
                    synchronized (miscLock) {
                        AudioMixer audioMixer = videoPlayer.audioMixer;
                        if (audioMixer == null) {
                            return;
                        }
                        audioMixer.prepare(startTime);
                    }
                    while (videoPlayer.prepared && videoPlayer.decoding && videoPlayer.audioMixer != null) {
                        // Time of the next frame in microseconds at 44.1 kHz.
                        long frameTime = 1000000L * samples / 44100L + startTime;
                        // For example, a startTime of 2,000,000 µs plus 22,050 samples gives
                        // 2,500,000 µs; the pass ends once this reaches rangeEnd.
                        if (frameTime >= rangeEnd) {
                            break;
                        }
                        Object frameMiscLock = videoPlayer.miscLock;
                        byte[] data;
                        synchronized (frameMiscLock) {
                            AudioMixer audioMixer = videoPlayer.audioMixer;
                            if (audioMixer == null) {
                                break;
                            }
                            data = audioMixer.readNextFrame(frameTime);
                        }
                        // A null or empty frame advances nothing, so the next read asks for the
                        // same frameTime.
                        if (data != null && data.length > 0) {
                            // Allows up to 50 attempts to hand the frame over; a listener
                            // returning false has not accepted it yet, so the frame is offered
                            // again.
                            int retries = 50;
                            do {
                                VideoPlayer.PlaybackListener listener = videoPlayer.listener;
                                if (listener == null || listener.onAudioData(data, frameTime)) {
                                    break;
                                }
                                // In reverse playback each retry waits for a vsync once fewer than
                                // 20 attempts remain, that is, from the 32nd attempt on; earlier
                                // retries loop without waiting.
                                if (videoPlayer.playback.reverse && retries < 20) {
                                    videoPlayer.waitForVsync();
                                }
                            } while (--retries > 0 && videoPlayer.prepared && videoPlayer.decoding);
                            // Each sample frame is 4 bytes.
                            samples += (long) (data.length / 4);
                            // The sample count grows whether or not the listener took the frame;
                            // for example, a 17,640-byte frame adds 4,410 samples and moves
                            // frameTime on by 100,000 µs.
                            VideoPlayer.PlaybackConfig currentConfig = videoPlayer.playback;
                            if (currentConfig.rangeStart != rangeStart || currentConfig.rangeEnd != rangeEnd) {
                                break;
                            }
                        }
                    }
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
                // A pass that did not return early, whether it finished, broke or threw, ends with
                // onSeekDone and a cleared pending flag.
                VideoPlayer.PlaybackListener playbackListener = videoPlayer.listener;
                if (playbackListener != null) {
                    playbackListener.onSeekDone();
                }
                videoPlayer.clearAudioPending();
            }
        }
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                androidx.core.util.Consumer consumer = (androidx.core.util.Consumer) this.target;
                ThreadUtil.runOnMain(new androidx.activity.g_2(consumer, 2));
                return;
            }
            case 1: {
                GifEncoder controller = (GifEncoder) this.target;
                GifEncoder.GifCallback callback = controller.callback;
                if (callback != null) {
                    // The callback is told first, then the encoder schedules its own finish.
                    callback.onDrawerFinish();
                }
                controller.scheduleFinish();
                return;
            }
            case 2: {
                CompareVideoDrawer drawer = (CompareVideoDrawer) this.target;
                MultiVideoPlayer decoder = drawer.textureManager;
                // A missing or released decoder, or one with status 0, stops here with only a log
                // message.
                if (decoder != null && !decoder.released) {
                    if (drawer.textureManager.getStatus() == 0) {
                        Log.e("CompareVideoDrawer", "start: decoder is not initialized");
                    } else {
                        FrameEncoder encoder = drawer.encoder;
                        if (encoder != null) {
                            // The encoder is started before the decoder status is checked, so it
                            // is running even if decoding then fails to start.
                            encoder.start();
                        }
                        MultiVideoPlayer currentDecoder = drawer.textureManager;
                        // Decoding starts only from status 2.
                        if (currentDecoder.getStatus() != 2) {
                            Log.e("i", "startDecode: illegal status: " + currentDecoder.status);
                        } else {
                            Playback.TimeRange decodeConfig = currentDecoder.timeRange;
                            long startTime = decodeConfig.startTime;
                            // A range whose start is after its end is rejected; equal start and
                            // end are accepted.
                            if (startTime > decodeConfig.endTime) {
                                Log.e("i",
                                        String.format("startDecode: illegal decoding time range, [%s,%s]",
                                        Long.valueOf(startTime), Long.valueOf(currentDecoder.timeRange.endTime)));
                            } else {
                                // Sets 24 fps, looping and normal speed before setting decoding
                                // and waking threads waiting on mainLock.
                                decodeConfig.frameRate = 24;
                                decodeConfig.loop = true;
                                decodeConfig.speed = 1.0F;
                                currentDecoder.decoding = true;
                                synchronized (currentDecoder.mainLock) {
                                    currentDecoder.mainLock.notifyAll();
                                }
                            }
                        }
                    }
                } else {
                    Log.e("CompareVideoDrawer", "start: can't start decoder");
                }
                return;
            }
            default:
                runAudioLoop();
                return;
        }
    }

    /**
     * Target comes before type here, the reverse of the field order.
     */
    public TaskRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }
}
