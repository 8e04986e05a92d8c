/*
 * Holds the state of one export run from a MergeVideoDrawer: the muxer, the player used as
 * decoder, and the GLSurface that feeds the encoder, all set by EncoderStarter. Its frameCallbacks
 * handle the player's events, and each drawn frame is rendered at the encode size, stamped,
 * swapped into the encoder, and then waiting threads are woken. onSeek restores the drawer to the
 * position and size captured at construction. Both end paths notify the listener and post a
 * release onto the drawer.
 */
package app.media.export;

import android.graphics.SurfaceTexture;
import android.util.Log;
import android.util.Size;

import androidx.appcompat.widget.f1_2;

import app.gl.GLSurface;
import decoder.MultiVideoPlayer;
import decoder.Playback;
import lifecycle.ResumeTask;
import media.encoder.MediaMuxerWrapper;
import monitor.Watchdog;

public final class RecordSession {
    public MediaMuxerWrapper encoder;
    public int encodeWidth;
    public int encodeHeight;
    public MultiVideoPlayer decoder;
    public static final int DEFAULT_INDEX = 0;
    public GLSurface encodeSurface;
    public final MergeVideoDrawer session;
    /**
     * Holds the player's playTime when the session was built, or 0 without a merge engine; onSeek
     * seeks back to this value.
     */
    public long baseTime;
    /**
     * This is the monitor that onFrameDrawn notifies and onStart waits on.
     */
    public final Object lock = new Object();
    public Size frameSize;
    // When set, the drawer's surface is resized to the encoder size before encoding starts
    public boolean waitForFrames = false;
    public RecordSessionListener listener;

    public RecordSession(MergeVideoDrawer session) {
        this.session = session;
        this.baseTime = session.mergeEngine != null
                ? session.mergeEngine.playTime
                : 0;
        this.frameSize = new Size(session.outputX, session.outputY);
    }

    // Stops encoding and releases resources
    public final void stopEncoding() {
        // Stops the decoder, then the encoders with false, then reports onEncoded before the
        // release is posted, skipping any part that is null.
        if (decoder != null) {
            decoder.stop();
        }
        if (encoder != null) {
            encoder.stopEncoders(false);
        }
        if (listener != null) {
            listener.onEncoded();
        }
        scheduleRelease();
    }

    /**
     * EncoderStarter gives this to the muxer as its stop listener.
     */
    public final Watchdog watchdog = new Watchdog(this);
    public final Playback.PlaybackListener frameCallbacks =
            new Playback.PlaybackListener() {
                @Override
                public void onFrameDrawn(SurfaceTexture texture, long presentationTime) {
                    // The drawer renders first so the swap sends that frame to the encoder; the
                    // time is multiplied by 1000 and set before the swap.
                    try {
                        session.render(encodeWidth, encodeHeight);
                        if (encodeSurface == null) {
                            Log.e("x", "notifyEncoder: encode surface is null");
                        } else {
                            encodeSurface.setPresentationTime(presentationTime * 1000L);
                            encodeSurface.swapBuffers2();
                            encoder.setTargetPts(presentationTime);
                        }
                    } catch (Exception ignore) {
                    }
                    // This runs even when rendering threw, so a thread waiting on the player's
                    // frameLock or on lock is woken either way.
                    MultiVideoPlayer player = decoder;
                    if (player != null) {
                        synchronized (player.frameLock) {
                            player.frameReady = true;
                            player.frameLock.notifyAll();
                        }
                    }
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                }

                @Override
                public void onSeek(long pos) {
                    // Stops the encoders with true, unlike the false passed by stopEncoding.
                    if (encoder != null) {
                        encoder.stopEncoders(true);
                    }
                    // trigger seek to base time
                    try {
                        // Seeks back to baseTime, unlocks the drawer that EncoderStarter locked,
                        // and posts the captured frame size and a resume. Any failure is only
                        // logged, and the listener and release still run.
                        decoder.seekTo(baseTime);
                        session.locked = false;
                        if (frameSize != null) {
                            session.post(new SizeUpdater(session, frameSize.getWidth(), frameSize.getHeight()));
                        }
                        session.post(new ResumeTask(session, 4));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (listener != null) {
                        listener.onDone();
                    }
                    scheduleRelease();
                }

                @Override
                public void onTrackReleased(int gl2DTextureId) {
                    stopEncoding();
                }

                @Override
                public void onTimeUpdate(long duration, long videoTime, long audioTime, long renderTime) {
                    if (listener != null) {
                        listener.onStall();
                    }
                }

                @Override
                public void onProgress(long duration, long videoTime, long audioTime, long renderTime, long index) {
                }

                @Override
                public boolean onPcmData(byte[] data, long index) {
                    if (encoder != null) {
                        // Without an encoder the PCM is accepted by returning true.
                        return encoder.enqueueRawData(data, index, 60L);
                    }
                    return true;
                }

                @Override
                public void onStart() {
                    synchronized (lock) {
                        // Waits at most 2000 ms for onFrameDrawn to notify lock, then waits for
                        // the video side to drain. An interrupt is only logged, and the drain
                        // still runs.
                        try {
                            lock.wait(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (encoder != null) {
                        encoder.waitVideoDrain();
                    }
                }

                @Override
                public void onReady() {
                    if (encoder != null) {
                        encoder.waitAudioDrain();
                    }
                }

                @Override
                public void onResume() {
                    if (listener != null) {
                        listener.onSync();
                    }
                }

                @Override
                public void onPause() {
                }
            };

    public interface RecordSessionListener {
        void onEncoded();

        void onCancel();

        void onDone();

        void onStall();

        void onSync();
    }

    /**
     * Does nothing when there is no drawer; otherwise the release task is posted to the drawer
     * instead of running on the calling thread.
     */
    public final void scheduleRelease() {
        if (session == null) return;
        session.post(new f1_2(this, 3));
    }


}
