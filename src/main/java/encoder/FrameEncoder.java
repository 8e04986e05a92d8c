package encoder;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.util.Log;

import com.prilaren.vavcomposition.audio.AudioMixer;

/**
 * 预览时的音频输出：把 AudioMixer 读出的 PCM（16 位、立体声、44.1 kHz）写给 AudioTrack 播放
 */
public final class FrameEncoder {
    private AudioTrack audioTrack;

    public FrameEncoder() {
        AudioFormat format = AudioMixer.AUDIO_FORMAT;
        int bufferSize = AudioTrack.getMinBufferSize(format.getSampleRate(),
                format.getChannelMask(), format.getEncoding());
        try {
            audioTrack = new AudioTrack.Builder()
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                            .build())
                    .setAudioFormat(format)
                    .setBufferSizeInBytes(Math.max(bufferSize, 4096))
                    .setTransferMode(AudioTrack.MODE_STREAM)
                    .build();
        } catch (Exception e) {
            Log.e("FrameEncoder", "create AudioTrack failed", e);
            audioTrack = null;
        }
    }

    public boolean isReady() {
        return audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED;
    }

    public boolean isRunning() {
        return isReady() && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
    }

    public void start() {
        if (isReady()) {
            audioTrack.play();
        }
    }

    public void stop() {
        if (isReady() && audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
            audioTrack.pause();
            audioTrack.flush();
            audioTrack.stop();
        }
    }

    /** Starts playback if needed, then blocks until the PCM is queued. */
    public void write(byte[] pcm) {
        if (isReady() && pcm != null) {
            if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                audioTrack.play();
            }
            audioTrack.write(pcm, 0, pcm.length);
        }
    }

    public void writeAudio(byte[] pcm) {
        write(pcm);
    }

    public void encodePcm(byte[] pcm) {
        write(pcm);
    }

    public void release() {
        if (audioTrack != null) {
            stop();
            audioTrack.release();
            audioTrack = null;
        }
    }
}
