/*
 * Drives a native mixer that holds several sounds on one timeline and reads mixed frames at a
 * preview time. Sounds are added, updated, retimed and removed by the integer id taken from
 * SoundInfo. Every time field is converted from microseconds to seconds before crossing into
 * native code, while volume and speed pass unchanged. All methods are synchronized on the
 * instance, the same monitor NativeObject.destroy() holds, and each returns a neutral value once
 * nativeObj is 0.
 */
package com.prilaren.vavcomposition.audio;

import android.media.AudioFormat;

public class AudioMixer extends NativeObject {

    private static final double _1_SEC_ = 1000000.0f;
    /**
     * Describes 16-bit stereo PCM at 44100 Hz, so one second of such audio takes 44100 × 2
     * channels × 2 bytes = 176400 bytes.
     */
    public static final AudioFormat AUDIO_FORMAT =
            new AudioFormat.Builder()
                    .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                    .setChannelMask(AudioFormat.CHANNEL_OUT_STEREO)
                    .setSampleRate(44100).build();

    /**
     * Returns -1 when the mixer is destroyed and the native result otherwise. For example, a
     * fadeIn of 500000 µs reaches native code as 0.5.
     */
    public synchronized int addSound(SoundInfo soundInfo) {
        if (nativeObj == 0) {
            return -1;
        }
        return nativeAddSound(nativeObj, soundInfo.id, soundInfo.filepath,
                soundInfo.srcBeginTime / _1_SEC_, soundInfo.beginTime / _1_SEC_,
                soundInfo.duration / _1_SEC_, soundInfo.volume, soundInfo.speed,
                soundInfo.fadeIn / _1_SEC_, soundInfo.fadeOut / _1_SEC_,
                soundInfo.changePitchWhenAudioSpeedChanged);
    }

    public synchronized void deleteSound(int id) {
        if (nativeObj == 0) {
            return;
        }
        nativeDeleteSound(nativeObj, id);
    }

    /**
     * Synchronized, like the other native calls here, so the native mixer cannot be destroyed
     * while it is being read.
     */
    public synchronized int getAudioCount() {
        if (nativeObj == 0) {
            return 0;
        }
        return nativeGetAudioCount(nativeObj);
    }

    public synchronized void prepare(long previewTime) {
        if (nativeObj == 0) {
            return;
        }
        nativePreparePlay(nativeObj, previewTime / _1_SEC_);
    }

    /**
     * previewTime is converted from microseconds to seconds; the method returns null after
     * destroy.
     */
    public synchronized byte[] readNextFrame(long previewTime) {
        if (nativeObj == 0) {
            return null;
        }
        return nativeReadFrame(nativeObj, previewTime / _1_SEC_);
    }

    /**
     * Sends every SoundInfo field except filepath, so this call cannot change which file a sound
     * id plays.
     */
    public synchronized void updateSound(SoundInfo soundInfo) {
        if (nativeObj == 0) {
            return;
        }
        nativeUpdateSound(nativeObj, soundInfo.id,
                soundInfo.srcBeginTime / _1_SEC_, soundInfo.beginTime / _1_SEC_,
                soundInfo.duration / _1_SEC_, soundInfo.volume, soundInfo.speed,
                soundInfo.fadeIn / _1_SEC_, soundInfo.fadeOut / _1_SEC_,
                soundInfo.changePitchWhenAudioSpeedChanged);
    }

    /**
     * Sends only the timing fields and speed; volume, fades and the pitch flag are not passed.
     */
    public synchronized void updateSoundTime(SoundInfo soundInfo) {
        if (nativeObj == 0) {
            return;
        }
        // srcBeginTime is passed as the source start and beginTime as the timeline start.
        nativeSetSoundTime(nativeObj, soundInfo.id,
                soundInfo.srcBeginTime / _1_SEC_, soundInfo.beginTime / _1_SEC_,
                soundInfo.duration / _1_SEC_, soundInfo.speed);
    }

    @Override
    public native long nativeInit();

    @Override
    public native void nativeDestroy(long nativePtr);

    private native int nativeAddSound(long nativePtr, int id, String filepath, double srcBeginTime,
                                      double beginTime, double duration,
                                      float volume, float speed,
                                      double fadeIn, double fadeOut, boolean changePitch);

    private native void nativeDeleteSound(long nativePtr, int id);

    private native int nativeGetAudioCount(long nativePtr);

    private native void nativePreparePlay(long nativePtr, double previewTime);

    private native byte[] nativeReadFrame(long nativePtr, double previewTime);

    private native void nativeUpdateSound(long nativePtr, int id, double srcBeginTime,
                                          double beginTime, double duration,
                                          float volume, float speed,
                                          double fadeIn, double fadeOut, boolean changePitch);

    private native void nativeSetSoundTime(long nativePtr, int id, double srcBeginTime,
                                           double beginTime, double duration, float speed);

}
