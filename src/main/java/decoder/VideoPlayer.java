/*
 * Plays a video file by decoding into a SurfaceTexture-backed Surface, with audio and video loop
 * threads started by initialize. Status is an int guarded by statusLock: initialize sets 1,
 * release sets 0, and the seek and decode paths require or set 2, 3, 4 or 5. decodeLoop paces
 * frames against wall-clock time and records each frame's playback time in timestampMap, keyed by
 * decoder presentation time. FrameAvailableListener takes that time back out when the texture
 * updates. Separate lock objects let each kind of waiting thread be woken on its own.
 */
package decoder;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;

import app.notice.TaskRunnable;
import app.setting.VideoDecodeLoop;

import com.prilaren.vavcomposition.audio.AudioMixer;
import com.prilaren.vavcomposition.audio.SoundInfo;

import java.util.LinkedHashMap;

import androidx.core.math.MathUtils;

public final class VideoPlayer {
    public PlaybackListener listener;
    public Handler looperHandler;
    public final TaskRunnable audioLoop;
    public boolean audioPending;
    public AudioMixer audioMixer;
    public int audioIdCounter;
    public long currentTime;
    public long duration;
    public Handler callbackHandler;
    public boolean decodeStarted;
    public VideoDecoder decoder;
    public boolean decoding;
    public final FrameAvailableListener frameListener;
    public boolean frameStarted;
    public boolean running;
    public int status;
    public boolean stopRequested;
    public final VideoDecodeLoop videoLoop;
    public Surface surface;
    public SurfaceTexture surfaceTexture;
    /**
     * Maps a presentation time to the playback time of that frame. recordFrame fills it and
     * takeFrameTime drains it. It is also the monitor for waits between producer and consumer.
     */
    public final LinkedHashMap timestampMap = new LinkedHashMap();

    public final Object decodeLock = new Object();

    public final Object timingLock = new Object();

    public final Object frameLock = new Object();

    public final Object miscLock = new Object();

    public final Object audioLock = new Object();

    public final Object seekLock = new Object();

    public final Object vsyncLock = new Object();

    public final PlaybackConfig playback = new PlaybackConfig();

    public final Object statusLock = new Object();

    public final Object decodeStartLock = new Object();

    public final Object frameStartLock = new Object();

    public boolean prepared;

    public static final class PlaybackConfig {
        public boolean loop;
        /**
         * initialize sets this to the full duration.
         */
        public long rangeEnd = 0;
        public long rangeStart = 0;
        public boolean reverse;
        public float playbackRate;
        /**
         * In reverse mode, how long each recorded frame waits on seekLock.
         */
        public long waitTimeoutMs = 1000;
        public float frameRate = 30.0f;
    }

    public interface PlaybackListener {
        void onDecodeStopped();

        boolean onAudioData(byte[] data, long timeUs);

        void onError();

        void onFrameDecoded(long ptsUs, long timeUs, long durationUs, long rangeStartUs, long rangeEndUs);

        void onFrameTiming(long targetUs, long ptsUs, long timeUs, long durationUs, long rangeStartUs, long rangeEndUs);

        void onPrepared();

        void onSeek(long startUs, long endUs, boolean forced);

        void onSeekDone();

        void onStarted();

        void onTextureFrame(SurfaceTexture surfaceTexture, long timeUs, long ptsUs);
    }

    /**
     * The loop runnables receive this player but are started only by startThreads.
     */
    public VideoPlayer() {
        FrameAvailableListener frameAvailableListener = new FrameAvailableListener(this);
        this.frameListener = frameAvailableListener;
        this.videoLoop = new VideoDecodeLoop(this, 2);
        this.audioLoop = new TaskRunnable(this, 3);
    }

    /**
     * Works only in status 1 or 2. It moves the SurfaceTexture onto the caller's GL texture and
     * delivers frame callbacks on the given handler, which decodeLoop also posts to. Failures are
     * printed and ignored.
     */
    public final void attachTexture(int textureId, Handler handler) {
        if (getStatus() == 1 || getStatus() == 2) {
            try {
                if (this.surfaceTexture != null) {
                    this.surfaceTexture.detachFromGLContext();
                    this.surfaceTexture.attachToGLContext(textureId);
                    this.surfaceTexture.setOnFrameAvailableListener(this.frameListener, handler);
                    this.callbackHandler = handler;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Releases decodeLoop when it is waiting for pending audio.
     */
    public final void clearAudioPending() {
        synchronized (this.audioLock) {
            this.audioPending = false;
            this.audioLock.notifyAll();
        }
    }

    /**
     * notifyAll wakes threads blocked in takeFrameTime and waitForFrames, so they see the empty
     * map.
     */
    public final void clearPendingFrames() {
        synchronized (this.timestampMap) {
            this.timestampMap.clear();
            this.timestampMap.notifyAll();
        }
    }

    /**
     * Plays one pass from currentTime until decoder end of stream, the range end, a range change,
     * or a stop. It returns true only for end of stream or range end. Each step decodes the frame
     * at frameTimeUs, records it, notifies the listener, advances one interval, and sleeps until
     * that frame's wall-clock time. When running late, nextTime makes the next step skip decoding.
     */
    public final boolean decodeLoop() throws Exception {
        // At the default 30 fps this gives 33333 µs.
        long frameInterval = (long) (1E06F / this.playback.frameRate);
        long start = this.currentTime;
        long rangeStartUs = this.playback.rangeStart;
        long rangeEndUs = this.playback.rangeEnd;
        long frameTimeUs = start;
        int notifyForward = 1;
        long nextTime = -1;
        clearPendingFrames();
        // Reverse mode wakes timing waiters at once instead of after the first decoded frame.
        if (this.playback.reverse) {
            notifyForward = 0;
            wakeTiming();
        }
        long seekStart = -1;
        while (this.decoding) {
            int ret = -1;
            while (true) {
                // Pacing set nextTime two or more intervals ahead, so decoding is skipped; ret
                // stays -1 and nothing is recorded for this step.
                if (nextTime - frameTimeUs > frameInterval) {
                    break;
                }
                // If the last output is already within one interval of the target, it is reused
                // without decoding, and a task is posted to the callback handler.
                if (frameTimeUs > 0) {
                    long delta = decoder.lastPtsUs - frameTimeUs;
                    if (Math.abs(delta) < decoder.frameIntervalUs) {
                        Handler handler = callbackHandler;
                        if (handler != null) {
                            handler.post(new androidx.activity.g_2(this, 4));
                        }
                        ret = 3;
                        break;
                    }
                }
                ret = decoder.decodeFrameAt(frameTimeUs);
                if (ret == 1) {
                    decoder.seekTo(frameTimeUs);
                }
                if (ret == 3 || ret == 2 || !this.decoding) {
                    break;
                }
            }
            if (!this.decoding) {
                return false;
            }
            this.currentTime = frameTimeUs;
            // The first completed step starts the wall clock used for pacing.
            if (seekStart == -1) {
                seekStart = System.currentTimeMillis();
                if (notifyForward != 0) {
                    wakeTiming();
                }
            }
            if (ret == 3) {
                if (playback.reverse) {
                    // Each reverse frame waits up to waitTimeoutMs on seekLock, and longer if
                    // woken spuriously only by notification.
                    synchronized (seekLock) {
                        try {
                            recordFrame();
                            seekLock.wait(playback.waitTimeoutMs);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    recordFrame();
                }
                // Gives FrameAvailableListener up to 100 ms to consume pending timestamps before
                // the next decode.
                waitForFrames(100);
            }

            if (listener != null) {
                listener.onFrameDecoded(decoder.lastPtsUs, currentTime, duration, rangeStartUs, rangeEndUs);
            }
            if (decoder.outputEos || currentTime >= rangeEndUs) {
                break;
            }
            // A range changed by another thread ends this pass, so the caller can restart with the
            // new bounds.
            if (!(playback.rangeStart == rangeStartUs && playback.rangeEnd == rangeEndUs)) {
                break;
            }
            frameTimeUs += frameInterval;
            // Pacing applies only when the rate is not negative. Example at 33333 µs: after 3
            // steps, expectedMs is 99. With 80 ms elapsed it waits 19 ms. With 150 ms elapsed,
            // remainMs is -51, 51000/33333 rounds to 2, nextTime lands two intervals ahead, and
            // the next decode is skipped.
            if (!(playback.playbackRate < 0)) {
                long elapsed = System.currentTimeMillis() - seekStart;
                long expectedMs = (frameTimeUs - start) / 1000;
                long remainMs = expectedMs - elapsed;
                if (remainMs > 0) {
                    synchronized (timingLock) {
                        // stopDecode notifies timingLock, which cuts this wait short.
                        timingLock.wait(remainMs);
                        nextTime = -1;
                    }
                } else {
                    nextTime = frameTimeUs + ((long) MathUtils.clamp(Math.round(((float) Math.abs(remainMs * 1000)) / ((float) frameInterval)), 0, 10)) * frameInterval;
                }
            }
        }
        if (this.listener != null) {
            this.listener.onDecodeStopped();
        }
        // A stop during the final notification returns without waiting for audio.
        if (!this.decoding) {
            return false;
        }
        // Blocks with no timeout until clearAudioPending runs, if audio is still pending.
        if (hasAudio()) {
            synchronized (this.audioLock) {
                if (this.audioPending) {
                    try {
                        this.audioLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        clearPendingFrames();
        return decoder.outputEos || currentTime >= rangeEndUs;
    }

    public final int getStatus() {
        int i;
        synchronized (this.statusLock) {
            i = this.status;
        }
        return i;
    }

    public final boolean hasAudio() {
        return audioMixer != null && audioMixer.getAudioCount() > 0;
    }

    /**
     * Returns the playback time recorded for ptsUs, or currentTime if none was recorded. If the
     * map is empty, it first waits once for up to one second. The key must equal the exact Long
     * stored by recordFrame.
     */
    public final long takeFrameTime(long ptsUs) {
        long result = this.currentTime;
        synchronized (this.timestampMap) {
            if (timestampMap.isEmpty()) {
                try {
                    timestampMap.wait(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Long extracted = (Long) timestampMap.remove(ptsUs);
            if (extracted != null) {
                result = extracted;
            }
            timestampMap.notifyAll();
        }
        return result;
    }

    /**
     * Returns true immediately if status is not 0. Otherwise it creates the surface and decoder,
     * registers the audio track if present, binds the decoder, then starts the threads. Any
     * failing step releases decoder and surface, returns false, and leaves status at 0.
     * onTrackReady runs after the track is opened and before decoder setup.
     */
    public final synchronized boolean initialize(String path, Runnable onTrackReady) {
        if (getStatus() != 0) {
            Log.e("c", "init: initialized");
            return true;
        }
        this.surfaceTexture = new SurfaceTexture(50);
        SurfaceTexture texture = this.surfaceTexture;
        this.surface = new Surface(texture);
        this.decoder = new VideoDecoder();
        if (!this.decoder.initVideoTrack(path)) {
            releaseDecoder();
            releaseSurface();
            return false;
        }
        // A zero-length video is rejected.
        if (this.decoder.durationUs == 0L) {
            releaseDecoder();
            releaseSurface();
            return false;
        }
        if (this.decoder.hasAudioTrack()) {
            if (this.audioMixer == null) {
                this.audioMixer = new AudioMixer();
            }
            AudioMixer mixer = this.audioMixer;
            int soundId;
            synchronized (this) {
                // The monitor on this is reentrant, since the method itself is synchronized.
                soundId = this.audioIdCounter++;
            }
            long trackDurationUs = this.decoder.durationUs;
            mixer.addSound(new SoundInfo(soundId, path, 0L, 0L, 1.0F, 1.0F, 0L, 0L, trackDurationUs, false));
        }
        if (onTrackReady != null) {
            onTrackReady.run();
        }
        if (!this.decoder.initDecoder(this.surface)) {
            releaseDecoder();
            releaseSurface();
            return false;
        }
        this.decoder.computeFrameInterval();
        long durationUs = this.duration = this.decoder.durationUs;
        this.playback.rangeStart = 0L;
        this.playback.rangeEnd = durationUs;
        // Set before startThreads so the loops see an initialized player.
        setStatus(1);
        startThreads();
        return true;
    }

    public final void recordFrame() {
        synchronized (timestampMap) {
            // Keyed by the decoder's last presentation time and paired with currentTime, so
            // currentTime must be set first.
            timestampMap.put(decoder.lastPtsUs, currentTime);
            timestampMap.notifyAll();
        }
    }

    /**
     * Marks a stop and stops decoding, then wakes every waiter so the loop threads can exit. It
     * then frees decoder, surface, audio and looper, and finally returns to status 0.
     */
    public final void release() {
        stopRequested = true;
        stopDecode();
        clearPendingFrames();
        this.prepared = false;
        synchronized (vsyncLock) {
            vsyncLock.notifyAll();
        }
        wakeTiming();
        running = false;
        wakeDecoder();
        releaseDecoder();
        releaseSurface();
        if (audioMixer != null) {
            audioMixer.destroy();
            audioMixer = null;
        }
        if (looperHandler != null) {
            looperHandler.removeCallbacksAndMessages(null);
            looperHandler.getLooper().quit();
            looperHandler = null;
        }
        setStatus(0);
        decoding = false;
    }

    public final void releaseSurface() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    public final void releaseDecoder() {
        if (decoder != null) {
            decoder.release();
            decoder = null;
        }
    }

    /**
     * Works only in status 2. It clamps into the playback range and moves currentTime without
     * decoding or notifying anyone.
     */
    public final void seekSilently(long timeUs) {
        int currentStatus = getStatus();
        if (currentStatus == 2) {
            currentTime = MathUtils.clamp(timeUs, playback.rangeStart, playback.rangeEnd);
        } else {
            Log.e("c", "seekSilently: illegal status: " + currentStatus);
        }
    }

    public final void setStatus(int newStatus) {
        synchronized (statusLock) {
            status = newStatus;
        }
    }

    /**
     * Works only in status 2. It sets forward, rate-1 playback and wakes the decoder thread
     * waiting on decodeLock.
     */
    public final boolean startForwardDecode(boolean loop) {
        if (getStatus() != 2) {
            Log.e("c", "startDecode: illegal status: " + status);
            return false;
        }
        playback.reverse = false;
        playback.loop = loop;
        playback.playbackRate = 1.0f;
        decoding = true;
        wakeDecoder();
        return true;
    }

    /**
     * Reverse mode disables looping and uses the given frame rate as decodeLoop's step, plus a
     * per-frame wait timeout.
     */
    public final boolean startReverseDecode(float frameRate, long timeoutMs) {
        if (getStatus() != 2) {
            Log.e("c", "startDecode: illegal status: " + status);
            return false;
        }
        playback.reverse = true;
        playback.loop = false;
        playback.playbackRate = -1.0f;
        playback.waitTimeoutMs = timeoutMs;
        playback.frameRate = frameRate;
        decoding = true;
        wakeDecoder();
        return true;
    }

    /**
     * Starts the audio thread only when audio exists, then the video thread; each is started at
     * most once per player. After starting each thread, it waits up to 500 ms on that thread's
     * start lock. signalFrameThread notifies frameStartLock.
     */
    public final void startThreads() {
        synchronized (this) {
            if (!decodeStarted && hasAudio()) {
                decodeStarted = true;
                new Thread(audioLoop).start();
                try {
                    synchronized (decodeStartLock) {
                        decodeStartLock.wait(500);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        synchronized (this) {
            if (!frameStarted) {
                frameStarted = true;
                new Thread(videoLoop).start();
                try {
                    synchronized (frameStartLock) {
                        frameStartLock.wait(500);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Acts only in status 3 or 5; status 2 returns silently and other statuses are logged.
     * Clearing decoding and notifying timingLock ends decodeLoop's pacing wait.
     */
    public final void stopDecode() {
        int currentStatus = getStatus();
        if (currentStatus != 3 && currentStatus != 5) {
            if (currentStatus != 2) {
                Log.e("c", "stopDecode: illegal status: " + currentStatus);
            }
            return;
        }
        decoding = false;
        synchronized (timingLock) {
            timingLock.notifyAll();
        }
    }

    public final void wakeDecoder() {
        synchronized (decodeLock) {
            decodeLock.notifyAll();
        }
    }

    public final void wakeTiming() {
        synchronized (frameLock) {
            frameLock.notifyAll();
        }
    }

    /**
     * Waits only while timestamps are pending. It returns on timeout or when takeFrameTime or
     * clearPendingFrames notifies.
     */
    public final void waitForFrames(long timeoutMs) {
        synchronized (timestampMap) {
            if (!timestampMap.isEmpty()) {
                try {
                    timestampMap.wait(timeoutMs);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sleeps up to 5 ms; release notifies vsyncLock to end it early.
     */
    public final void waitForVsync() {
        synchronized (vsyncLock) {
            try {
                vsyncLock.wait(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public final void signalFrameThread() {
        try {
            synchronized (frameStartLock) {
                frameStartLock.notifyAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
