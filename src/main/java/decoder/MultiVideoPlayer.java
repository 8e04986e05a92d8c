/*
 * Plays several video files in step on one shared timeline, each decoded by its own VideoDecoder
 * onto a SurfaceTexture kept under the same caller-chosen key. addSource opens a source and stores
 * its decoder, texture, surface and range under that key. The first accepted source also supplies
 * the audio track and the bitrate estimate, and starts the worker threads, waiting up to 500 ms on
 * readyLatch. playLoop steps a timeline position by one frame interval per pass, decodes every
 * track to that position, publishes it through playTime, frameLock and the listener, then sleeps
 * against wall time scaled by timeRange.speed. The other threads coordinate with the loop through
 * the decoding flag, the status value and the lock objects.
 */
package decoder;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.util.ArrayMap;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import androidx.appcompat.widget.l1_2;
import androidx.appcompat.widget.m1_2;

import com.prilaren.vavcomposition.audio.AudioMixer;
import com.prilaren.vavcomposition.audio.SoundInfo;

import app.thumb.DispatchRunnable;

import androidx.core.math.MathUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class MultiVideoPlayer {
    /**
     * Separate monitors for separate waits: timerLock paces playLoop, renderLock waits for
     * frameDecoded, frameLock serves waitForFrame, pauseLock serves resume, and seekLock is
     * notified by wakeTimer.
     */
    public final Object mainLock = new Object();
    public final Object timerLock = new Object();
    public final Object seekLock = new Object();
    public final Object trackLock = new Object();
    public final Object pauseLock = new Object();
    public final Object renderLock = new Object();
    public final Object frameLock = new Object();
    // 某个track已完成解码
    public boolean frameDecoded = false;
    // 所有路都渲染完成
    public boolean frameReady;
    // 需要被渲染的源
    public final ArrayMap<Integer, VideoDecoder> decoders = new ArrayMap<>(3);
    public final ArrayMap<Integer, SurfaceTexture> textures = new ArrayMap<>(3);
    public final ArrayMap<Integer, Surface> surfaces = new ArrayMap<>(3);
    // 管理所有音轨的信息
    public final ArrayMap<Integer, SoundInfo> sounds = new ArrayMap<>(3);
    // 某一路在整个数据源中的 开始/结束 时间
    public final ArrayMap<Integer, long[]> trackRanges = new ArrayMap<>(3);
    /**
     * Created by the first successful addSource with one count per started worker; countDownStart
     * lowers it, and addSource waits on it.
     */
    public CountDownLatch readyLatch;
    public AudioMixer audioMixer;
    public int lastSoundId = -1;

    /**
     * playLoop runs while this is true; stop clears it, and the per-track decode retry loop also
     * checks it so it can end early.
     */
    public boolean decoding = false;
    public boolean looping = false;
    public boolean seeking = false;
    public boolean waitingForResume = false;

    /**
     * Values used here: 0 before any source is added, 1 once the first source has started the
     * workers, 2 is the only state seekTo accepts, and 3 is what isPlaying and stop treat as
     * playing; reads and writes go through the synchronized accessors.
     */
    public int status = INITIAL_STATE;
    public static final int INITIAL_STATE = 0;

    /**
     * startTime and endTime are in µs on the timeline; addSource fills them from the first source
     * only when either one is negative, and playLoop reads frameRate and speed from here.
     */
    public final Playback.TimeRange timeRange = new Playback.TimeRange();
    /**
     * Timeline position in µs; playLoop writes it every step and reads it once as its starting
     * point, so a seekTo before the loop starts sets where playback begins.
     */
    public long playTime;
    public Playback.PlaybackListener listener;
    public Handler handler;
    public VideoDecoder decoder; // for estimateBitrate
    public int estimatedBitrate = -1;
    // Set when the player is torn down; it is not started again.
    public boolean released;
    // The thread the frame callbacks run on, given with the GL texture a track is attached to.
    public Handler callbackHandler;

    /**
     * Latches a track's new frame, lets playLoop go on, then reports the frame with the timeline
     * time once every track of this step is done.
     */
    public final SurfaceTexture.OnFrameAvailableListener frameListener = texture -> {
        try {
            texture.updateTexImage();
        } catch (Exception e) {
            Log.e("k", "updateTexImage: " + e.getMessage());
        }
        synchronized (renderLock) {
            frameDecoded = true;
            renderLock.notifyAll();
        }
        new DispatchRunnable(this, texture, 2).run();
    };

    public final m1_2 decodeRunnable = new m1_2(this, 4);
    public final l1_2 audioRunnable = new l1_2(this, 6);

    /**
     * @param source 要么是视频的路径 要么是{@link FileDescriptor}
     * @return 是否添加成功
     */
    public final boolean addSource(int something, Object source) {
        // Never set to false here, so a call either returns true, returns false on a failed open,
        // or throws.
        boolean b = true;
        if (source instanceof String) {
            String srcPath = (String) source;
            // A SurfaceTexture with texture name 0 gives the decoder an output Surface; frames
            // reach it through that Surface.
            SurfaceTexture texture = new SurfaceTexture(0);
            Surface surface = new Surface(texture);
            VideoDecoder inter = new VideoDecoder();
            if (!inter.initVideoTrack(srcPath)) {
                inter.release();
                texture.release();
                surface.release();
                return false;
            }
            if (!inter.initDecoder(surface)) {
                inter.release();
                texture.release();
                surface.release();
                return false;
            }
            // Frees the texture and surface as well as the decoder before returning false, so no
            // partly set up track remains in the maps.
            if (inter.durationUs == 0L) {
                inter.release();
                texture.release();
                surface.release();
                return false;
            }
            // Must run after the decoder is set up and before playback, because decodeFrameAt uses
            // sampleIntervalUs to decide when to ask for a seek.
            inter.computeFrameInterval();
            // Only the first accepted source supplies audio and a bitrate estimate; later sources
            // add video only.
            if (decoders.isEmpty()) {
                addAudioSound(something, srcPath, inter);
                estimateBitrate(inter, srcPath);
            }
            decoders.put(something, inter);
            textures.put(something, texture);
            surfaces.put(something, surface);
            ArrayMap<Integer, long[]> arrayMap = trackRanges;
            // Every track starts at offset 0 in its source, so playLoop's timeInTrack equals the
            // timeline pts for each track.
            long[] objArr = new long[]{0L, inter.durationUs};
            arrayMap.put(something, objArr);
            Playback.TimeRange timeRange = this.timeRange;
            if (timeRange.startTime < 0 || timeRange.endTime < 0) {
                timeRange.startTime = 0;
                timeRange.endTime = inter.durationUs;
            }
        } else if (source instanceof FileDescriptor) {
            FileDescriptor fd = (FileDescriptor) source;
            SurfaceTexture texture = new SurfaceTexture(0);
            Surface surface = new Surface(texture);
            VideoDecoder inter = new VideoDecoder();
            if (!inter.initVideoTrack(fd)) {
                inter.release();
                texture.release();
                surface.release();
                return false;
            }
            if (!inter.initDecoder(surface)) {
                inter.release();
                texture.release();
                surface.release();
                return false;
            }
            if (inter.durationUs == 0L) {
                inter.release();
                texture.release();
                surface.release();
                return false;
            }
            inter.computeFrameInterval();
            if (decoders.isEmpty()) {
                // The audio mixer takes a path, so a duplicate of the descriptor is reached
                // through this process's /proc fd entry.
                int fdNum = -1;
                try {
                    // The duplicate is detached from its ParcelFileDescriptor, so its number stays
                    // open after this call and the /proc path keeps pointing at it.
                    fdNum = ParcelFileDescriptor.dup(fd).detachFd();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (fdNum >= 0) {
                    StringBuilder str = new StringBuilder();
                    str.append("/proc/");
                    str.append(android.os.Process.myPid());
                    str.append("/fd/");
                    str.append(fdNum);
                    String procPath = str.toString();
                    addAudioSound(something, procPath, inter);
                }
                // A plain FileDescriptor matches neither branch of estimateBitrate, so from here
                // only the decoder field is recorded and estimatedBitrate keeps its value.
                estimateBitrate(inter, fd);
            }
            decoders.put(something, inter);
            textures.put(something, texture);
            surfaces.put(something, surface);
            ArrayMap<Integer, long[]> arrayMap = trackRanges;
            long[] objArr = new long[]{0L, inter.durationUs};
            arrayMap.put(something, objArr);
            Playback.TimeRange timeRange = this.timeRange;
            if (timeRange.startTime < 0 || timeRange.endTime < 0) {
                timeRange.startTime = 0;
                timeRange.endTime = inter.durationUs;
            }
        } else {
            // Any source that is neither a String path nor a FileDescriptor is rejected before
            // anything is created.
            throw new IllegalArgumentException("?");
        }

        // 初始化成功 且 是第一次初始化 则让mainLogic运转起来
        if (b && status == INITIAL_STATE) {
            // Leaving INITIAL_STATE here means later addSource calls add tracks without starting
            // more threads.
            setStatus(1);
            if (hasAudio()) {
                // Two counts when audio exists, one for each thread; with no audio only the decode
                // thread is started and one count is needed.
                readyLatch = new CountDownLatch(2);
                new Thread(decodeRunnable).start();
                new Thread(audioRunnable).start();
            } else {
                readyLatch = new CountDownLatch(1);
                new Thread(decodeRunnable).start();
            }

            try {
                // Waits at most 500 ms and then returns whether or not the workers have counted
                // down; the timeout is not reported to the caller.
                readyLatch.await(500, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return b;
    }

    /**
     * Called once from playLoop when timing first starts, releasing anything blocked on seekLock.
     */
    public final void wakeTimer() {
        synchronized (seekLock) {
            seekLock.notifyAll();
        }
    }

    /**
     * Each pass renders one timeline step. Example at frameRate 30: the interval is 33333 µs, so
     * pts goes 0, 33333, 66666 and so on, and is capped at end, which makes the final step land
     * exactly on end before the loop breaks.
     */
    public final void playLoop() throws Exception {
        // Integer truncation of 1e6 divided by the frame rate, in µs; a frameRate of 0 would give
        // infinity, which the cast turns into Long.MAX_VALUE.
        long frameInterval = (long) (1_000_000f / timeRange.frameRate);
        long pts = playTime;
        long end = timeRange.endTime;
        long start = timeRange.startTime;
        long dur = end - start;
        float tempSpeed = timeRange.speed;
        long lastPts = pts;
        long remaining = -1;
        // frameReady and frameDecoded are cleared at the start of each step, so waitForFrame
        // blocks until this step's tracks are done and the renderLock wait below only sees frames
        // from this step.
        while (decoding) {
            frameReady = false;
            frameDecoded = false;

            // 取出每一个需要渲染的track进行处理
            for (Map.Entry<Integer, VideoDecoder> next : decoders.entrySet()) {
                long timeInTrack = pts;
                long[] trackRange = trackRanges.get(next.getKey());
                if (trackRange != null) {
                    // 计算在源中的绝对时间
                    timeInTrack = pts + trackRange[0];
                }
                VideoDecoder d = next.getValue();
                // A track whose position is past its own duration is not decoded this step, which
                // lets shorter tracks end while longer ones continue.
                if (timeInTrack >= d.durationUs) {
                    continue;
                }
                int result;
                // Result 1 seeks the extractor and tries again, result 4 (frame not yet reached)
                // decodes the next frame, and results 2 and 3 end the loop for this track.
                do {
                    result = d.decodeFrameAt(timeInTrack);
                    // seek for timeUs
                    if (result == 1) {
                        d.seekTo(timeInTrack);
                    }
                    // eos
                    else if (result == 2) {
                        // The key is found by scanning for this same decoder instance, then used
                        // to fetch the track's texture; the posted task only runs when a handler
                        // is set.
                        int key = -1;
                        for (Map.Entry<Integer, VideoDecoder> e : decoders.entrySet()) {
                            if (e.getValue() == d) {
                                key = e.getKey();
                                break;
                            }
                        }
                        SurfaceTexture texture = textures.get(key);
                        if (handler != null) {
                            handler.post(new DispatchRunnable(this, texture, 2));
                        }
                    }
                }
                // 直到到达结尾或渲染成功
                while (result != 2
                        && result != 3
                        && decoding);
            }

            // 至此 所有需要渲染的 trackGroup 已经完成渲染(成功或失败)
            // 等待规定的 frameInterval 以恚实现 pts递增

            // 首先开始计时 (只开始一次)
            if (remaining == -1) {
                // remaining records the wall-clock ms at which timing started; together with
                // lastPts it anchors every later sleep computation.
                wakeTimer();
                remaining = System.currentTimeMillis();
            }

            // 计时结束 publish pts回调
            // 此处pts是整个timeline中对应合成的值 而非timeLine中的绝对值
            long timelinePts = pts;
            // Published before the listener call, so getTimeUs already returns this step's
            // position when onTimeUpdate runs.
            playTime = timelinePts;
            frameReady = true;
            synchronized (frameLock) {
                frameReady = true;
                frameLock.notifyAll();
            }
            if (listener != null) {
                listener.onTimeUpdate(timelinePts, dur, start, end);
            }

            // check if is at end
            if (pts >= end) {
                // The end check comes after publishing, so the end position itself is always
                // reported once before the loop stops.
                break;
            }

            // update to next pts
            pts = Math.min(end, pts + frameInterval);
            float speed = timeRange.speed;
            // With a negative speed the pacing wait and the render wait are both skipped, so steps
            // follow each other as fast as decoding allows.
            if (speed < 0) {
                continue;
            }
            // A speed change re-anchors the clock at the current wall time and position, so
            // elapsed time before the change is not rescaled by the new speed.
            if (tempSpeed != speed) {
                remaining = System.currentTimeMillis();
                lastPts = playTime;
                tempSpeed = speed;
            }
            long baseTime = lastPts;
            // Converts the media time since the anchor to ms. Example: lastPts 0, pts 100000 gives
            // 100 ms; if 80 ms of wall time have passed at speed 1.0 it waits 20 ms, while at
            // speed 2.0 the played time is 160 ms and there is no wait.
            long targetTime = pts - baseTime;
            targetTime /= 1_000; // 转成毫秒

            // 已播放的时长
            long playedDur = (long) ((System.currentTimeMillis() - remaining)
                    * timeRange.speed);
            targetTime -= playedDur;
            if (targetTime > 0) {
                synchronized (timerLock) {
                    timerLock.wait(targetTime);
                }
            }
            // Also waits, at least 1 ms and about one frame interval, for frameListener to mark a
            // new frame; stop notifies renderLock so this wait ends at once.
            synchronized (renderLock) {
                if (!frameDecoded && decoding) {
                    renderLock.wait(Math.max(1, frameInterval / 1000));
                }
            }
        }

        // Runs once the loop has exited, either at end or after stop cleared decoding.
        if (listener != null) {
            listener.onStart();
        }

        // finish
        if (hasAudio()) {
            // With audio present, the thread blocks here while waitingForResume is set, until
            // resume clears it and notifies pauseLock.
            synchronized (pauseLock) {
                if (waitingForResume) {
                    try {
                        pauseLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    public final Size getVideoSize(int index) {
        VideoDecoder decoder = decoders.get(index);
        if (decoder == null) {
            return null;
        }
        // A rotation of 90 or 270 swaps the reported sides; for example 1920x1080 with rotation 90
        // gives 1080x1920.
        if (decoder.rotation % 180 == 0) {
            return new Size(decoder.width, decoder.height);
        }
        return new Size(decoder.height, decoder.width);
    }

    public final void addAudioSound(int index, String path, VideoDecoder decoder) {
        // Sources without an audio track leave the mixer untouched, so hasAudio stays false if no
        // source has audio.
        if (!decoder.hasAudioTrack()) {
            return;
        }
        // The mixer is created lazily on the first source that has audio.
        if (audioMixer == null) {
            audioMixer = new AudioMixer();
        }
        SoundInfo sound = new SoundInfo(0, path, 0, 0, 1.0f, 1, 0, 0, decoder.durationUs, false);
        audioMixer.addSound(sound);
        sounds.put(index, sound);
        // Records the key of the last sound added; the map entry lets setSpeed reach the same
        // SoundInfo object the mixer was given.
        lastSoundId = index;
    }

    public final void estimateBitrate(VideoDecoder decoder, Object src) {
        this.decoder = decoder;
        // Only a String path or a ParcelFileDescriptor gives a byte size; for any other type
        // bitrate stays -1 and estimatedBitrate is not changed.
        long bitrate = -1;
        if (src instanceof String) {
            File file = new File(((String) src));
            if (file.exists() && file.length() > 0) {
                long l = file.length();
                bitrate = l *= 8L;
            }
        } else if (src instanceof ParcelFileDescriptor) {
            ParcelFileDescriptor pfd = (ParcelFileDescriptor) src;
            long l = pfd.getStatSize();
            bitrate = l *= 8L;
        }
        // Bits over ms, then times 1000, gives bits per second. Example: a 10_000_000-byte file
        // lasting 20_000_000 µs gives 80_000_000 bits divided by 20000 ms, which is 4000, so
        // 4_000_000.
        long durMs = decoder.durationUs / 1000;
        // A missing or empty file, or a duration under 1 ms, leaves estimatedBitrate unchanged,
        // which avoids a division by zero.
        if (bitrate > 0 && durMs > 0) {
            bitrate /= durMs;
            bitrate *= 1000;
            estimatedBitrate = (int) bitrate;
        }
    }

    public final SurfaceTexture getTexture(int index) {
        return textures.get(index);
    }

    /**
     * The current play position on the timeline, in µs.
     */
    public final long getTimeUs() {
        return playTime;
    }

    public final boolean isPlaying() {
        // Only status 3 counts as playing; states 1 and 2 both report false.
        return getStatus() == 3;
    }

    public final boolean hasAudio() {
        return audioMixer != null && audioMixer.getAudioCount() > 0;
    }

    public final synchronized int getStatus() {
        return status;
    }

    public final synchronized void setStatus(int newStatus) {
        status = newStatus;
    }

    public final void countDownStart() {
        try {
            // The count check keeps extra calls from going below zero, and any exception, such as
            // the latch not yet being created, is only printed.
            if (readyLatch.getCount() > 0) {
                readyLatch.countDown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void resume() {
        synchronized (pauseLock) {
            // The flag is cleared under the same lock the finish step of playLoop checks, so a
            // resume cannot slip between its check and its wait.
            waitingForResume = false;
            pauseLock.notifyAll();
        }
    }

    public final void seekTo(long timeUs) {
        int status = getStatus();

        // Only status 2 is accepted; in any other state the call is logged and ignored.
        if (status != 2) {
            Log.e("k", "seekSilently: illegal status: " + status);
            return;
        }

        // Only sets the position that playLoop reads when it starts; the value is clamped into the
        // time range, so values below startTime or above endTime become those limits.
        playTime = MathUtils.clamp(timeUs, timeRange.startTime, timeRange.endTime);
    }

    public final void stop() {
        int status = getStatus();

        // Clearing decoding and waking both the pacing wait and the render wait lets playLoop
        // leave its loop without sleeping out the current frame.
        if (status == 3) {
            decoding = false;
            synchronized (timerLock) {
                timerLock.notifyAll();
            }
            synchronized (renderLock) {
                renderLock.notifyAll();
            }
            return;
        }
        // Status 2 returns silently; every other status except 3 is logged and changes nothing.
        if (status != 2) {
            Log.e("k", "stopDecode: illegal status: " + status);
        }
    }

    public final void setSpeed(float v) {

        // 修改 正在播放的音轨
        for (SoundInfo s : this.sounds.values()) {
            // Sounds already within 0.001 of the new speed are not re-sent to the mixer;
            // playLoop's clock reads timeRange.speed, which this method does not change.
            if (Math.abs(s.speed - v) < 0.001f) {
                continue;
            }
            s.speed = v;
            audioMixer.updateSound(s);
        }

    }

    public final void waitForFrame() {
        // The first check skips taking the lock once the current step has been published; the
        // second repeats it under the lock so a notify sent between the two is not missed.
        if (frameReady) {
            return;
        }
        synchronized (frameLock) {
            if (frameReady) {
                return;
            }

            try {
                frameLock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
