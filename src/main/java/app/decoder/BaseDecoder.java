/*
 * Decodes the first audio or video track of an asset, content URI or file path with MediaExtractor
 * and MediaCodec, rendering frames into a Surface over a SurfaceTexture. Calls go in order:
 * construct, init with a GL texture, startDecoder, then repeated decodeOutput calls that each
 * return after at most one output frame; seekTo repositions and release frees everything. Frame
 * delivery is shared with a VideoRenderer: decodeOutput sets its waiting flag under frameLock
 * before rendering, and FrameAvailableListener clears it and notifies once the texture gets the
 * frame. For mediaType 3 it also tracks the key-frame interval holding the latest frame.
 */
package app.decoder;

import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.Surface;

import asset.AssetLoader;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.media2.DecoderConfig;

import videothumb.KeyFrameManager;

import util.UriUtils;

import com.prilaren.videoretouch.App;

public final class BaseDecoder {
    /**
     * Must be a DecoderFrameCallback when set, because decodeOutput and FrameAvailableListener
     * cast it to that type.
     */
    public FrameCallback listener;
    public MediaCodec codec;
    public MediaExtractor extractor;
    public MediaFormat format;
    /**
     * Time of the last output frame. It becomes durationUs at end of stream, or the extractor's
     * sample time after a seek.
     */
    public long presentationTimeUs;
    public DecoderConfig source;
    public Surface surface;
    public SurfaceTexture surfaceTexture;
    /**
     * Set when the codec emits end of stream, and cleared by the next frame or by seekTo.
     */
    public boolean outputEos;
    /**
     * Taken from the track format's durationUs, else from the config's duration. It caps seekTo
     * targets and closes the last key-frame interval.
     */
    public final long durationUs;
    public MediaCodec.BufferInfo bufferInfo;
    public int trackIndex;
    /**
     * Together with keyFrameEndUs this forms the half-open interval [start, end) of key frames
     * around the latest frame time, updated only when keyFrameTimes is non-empty.
     */
    public long keyFrameStartUs;
    public long keyFrameEndUs;
    /**
     * Key-frame times in microseconds as Long values, filled only for mediaType 3; the binary
     * search in decodeOutput treats them as ascending.
     */
    public ArrayList keyFrameTimes = new ArrayList<>();
    /**
     * Volatile so that other threads see the change that release makes.
     */
    public volatile boolean released;
    /**
     * Becomes true after the first decoded frame, and seekTo flushes the codec only once it is
     * true.
     */
    public volatile boolean frameReady = false;
    /**
     * The single frame listener that init attaches to the SurfaceTexture.
     */
    public final FrameAvailableListener frameListenerImpl = new FrameAvailableListener(this);

    /**
     * Has no methods; users cast it to DecoderFrameCallback to reach the renderer's lock.
     */
    public interface FrameCallback {

    }

    /**
     * Opens the source, selects the first track matching the media type, and records its format
     * and duration; for mediaType 3 it also loads key-frame times. Throws when no track matches.
     */
    public BaseDecoder(DecoderConfig decoderConfig) throws Exception {
        this.source = decoderConfig;
        this.extractor = new MediaExtractor();
        // fileFrom 1 reads a byte range of an asset descriptor, 0 reads a content URI or plain
        // path, and any other value is rejected.
        if (decoderConfig.fileFrom == 1) {
            AssetFileDescriptor openAssetFd = AssetLoader.instance.openAssetFd(decoderConfig.filePath);
            this.extractor.setDataSource(openAssetFd.getFileDescriptor(), openAssetFd.getStartOffset(), openAssetFd.getLength());
        } else {
            if (decoderConfig.fileFrom != 0) {
                throw new RuntimeException("unsupported.");
            }
            if (UriUtils.isContentUri(decoderConfig.filePath)) {
                Uri parse = Uri.parse(decoderConfig.filePath);
                ParcelFileDescriptor openFileDescriptor = App.appContext.getContentResolver().openFileDescriptor(parse, "r");
                if (openFileDescriptor != null) {
                    this.extractor.setDataSource(openFileDescriptor.getFileDescriptor());
                } else {
                    // The content resolver returned no descriptor, so there is nothing to read
                    // from.
                    throw new RuntimeException("???");
                }
            } else {
                this.extractor.setDataSource(decoderConfig.filePath);
            }
        }
        int trackFound = -1;
        MediaExtractor mediaExtractor = this.extractor;
        // mediaType 4 picks audio tracks; every other type picks video tracks.
        String mimePrefix = decoderConfig.mediaType == 4 ? "audio" : "video";
        int trackCount = mediaExtractor.getTrackCount();
        for (int i = 0; i < trackCount; i++) {
            if (mediaExtractor.getTrackFormat(i).getString("mime").startsWith(mimePrefix)) {
                trackFound = i;
                break;
            }
        }
        this.trackIndex = trackFound;
        if (trackFound >= 0) {
            this.extractor.selectTrack(trackFound);
            this.format = this.extractor.getTrackFormat(this.trackIndex);
            if (this.format.containsKey("durationUs")) {
                this.durationUs = this.format.getLong("durationUs");
            } else {
                this.durationUs = decoderConfig.duration;
            }
            if (decoderConfig.mediaType == 3 && this.keyFrameTimes.isEmpty()) {
                this.keyFrameTimes.addAll(KeyFrameManager.instance.getKeyFrameTimes(this.source));
                // The key-frame list must be non-empty here, or get(0) throws.
                this.keyFrameStartUs = ((Long) this.keyFrameTimes.get(0)).longValue();
                // With one key frame the first interval runs to the duration, otherwise it ends at
                // the second key frame; for example, times [0, 2000000] give [0, 2000000).
                if (this.keyFrameTimes.size() < 2) {
                    this.keyFrameEndUs = this.durationUs;
                } else {
                    this.keyFrameEndUs = ((Long) this.keyFrameTimes.get(1)).longValue();
                }
            }
            this.bufferInfo = new MediaCodec.BufferInfo();
            this.released = false;
        } else {
            throw new Exception("No track found for " + (decoderConfig.mediaType != 4 ? "video" : "audio"));
        }
    }

    /**
     * Creates the SurfaceTexture on the texture name and the Surface the codec renders into. Frame
     * callbacks run on the calling thread's looper.
     */
    public final void init(int textureId) {
        this.surfaceTexture = new SurfaceTexture(textureId);
        this.surfaceTexture.setOnFrameAvailableListener(this.frameListenerImpl);
        // startDecoder configures the codec with this Surface, so init must run first for frames
        // to reach the texture.
        this.surface = new Surface(this.surfaceTexture);
    }

    /**
     * Latches the newest rendered frame into the GL texture and must run on the thread holding
     * that texture's GL context. Before init or after release it does nothing.
     */
    public final void updateTexImage() {
        if (this.surfaceTexture != null) {
            this.surfaceTexture.updateTexImage();
        }
    }

    /**
     * Sets released first, then frees the codec, extractor, Surface and SurfaceTexture in that
     * order, nulling each so a repeated call skips them. A failing codec stop is logged, and the
     * codec is still released.
     */
    public final void release() {
        this.released = true;
        if (this.codec != null) {
            try {
                this.codec.stop();
            } catch (Exception e) {
                Log.e("BaseDecoder", "release: ", e);
            }
            this.codec.release();
            this.codec = null;
        }
        if (this.extractor != null) {
            this.extractor.release();
            this.extractor = null;
        }
        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }
        if (this.surfaceTexture != null) {
            this.surfaceTexture.release();
            this.surfaceTexture = null;
        }
    }

    @Override
    public final String toString() {
        return "BaseDecoder{decoder=" + this.codec + ", outputEOS=" + this.outputEos + ", released=" + this.released + '}';
    }

    /**
     * Returns true once one decoded frame has been released, rendered or not. Returns false
     * without a codec, at end of stream, or when the input timeout passes its 50 ms cap.
     */
    public final boolean decodeOutput() {
        boolean render = false;
        if (this.codec == null) {
            return false;
        }
        // The input timeout starts at 1 ms and grows by 1 ms after every 5 empty output polls.
        // After 50 such rounds, 250 empty polls in total, it exceeds 50 ms and the call returns
        // false.
        long timeoutUs = 1000L;
        long micros = TimeUnit.MILLISECONDS.toMicros(50);
        retry:
        while (true) {
            int tries = 0;
            while (timeoutUs <= micros) {
                int dequeueInputBuffer = this.codec.dequeueInputBuffer(timeoutUs);
                // If no input buffer frees up within the timeout, feeding is skipped and only
                // output is polled.
                if (dequeueInputBuffer > -1) {
                    ByteBuffer byteBuffer = this.codec.getInputBuffers()[dequeueInputBuffer];
                    int readSampleData = this.extractor.readSampleData(byteBuffer, 0);
                    // A negative size means the extractor has no samples left, so an empty buffer
                    // flagged end of stream (flag 4) is queued.
                    if (readSampleData < 0) {
                        this.codec.queueInputBuffer(dequeueInputBuffer, 0, 0, 0, 4);
                    } else {
                        if (this.extractor.getSampleTrackIndex() != this.trackIndex) {
                            this.extractor.getSampleTrackIndex();
                        }
                        this.codec.queueInputBuffer(dequeueInputBuffer, 0, readSampleData, this.extractor.getSampleTime(), 0);
                        // Advancing only after queueing keeps the sample time passed above tied to
                        // this sample.
                        this.extractor.advance();
                    }
                }
                while (true) {
                    // Waits up to 3 ms for a decoded buffer; -1 means none is ready yet.
                    int dequeueOutputBuffer = this.codec.dequeueOutputBuffer(this.bufferInfo, 3000);
                    if (dequeueOutputBuffer == -1) {
                        // After several empty polls, retry with a longer input timeout.
                        if (++tries >= 5) {
                            timeoutUs += TimeUnit.MILLISECONDS.toMicros(1);
                            continue retry;
                        }
                        // Fewer than 5 empty polls so far: go back and feed another input sample.
                        break;
                    }
                    // Buffers-changed (-3) and format-changed (-2) notices carry no frame, so
                    // polling repeats at once.
                    if (dequeueOutputBuffer == -3 || dequeueOutputBuffer == -2) {
                        continue;
                    }
                    if (dequeueOutputBuffer < 0) {
                        throw new RuntimeException("unexpected result from dequeueOutputBuffer: " + dequeueOutputBuffer);
                    }
                    // At end of stream the time jumps to the duration, the buffer is dropped
                    // without rendering, and no frame is reported.
                    if ((this.bufferInfo.flags & 4) != 0) {
                        this.presentationTimeUs = this.durationUs;
                        this.outputEos = true;
                        this.codec.releaseOutputBuffer(dequeueOutputBuffer, false);
                        return false;
                    }
                    this.frameReady = true;
                    long frameTimeUs = this.bufferInfo.presentationTimeUs;
                    this.presentationTimeUs = frameTimeUs;
                    this.outputEos = false;
                    // The interval is recomputed only when the new time falls outside the current
                    // [start, end).
                    if (!this.keyFrameTimes.isEmpty() && (frameTimeUs < this.keyFrameStartUs || frameTimeUs >= this.keyFrameEndUs)) {
                        int size = this.keyFrameTimes.size();
                        // For example, with times [0, 1000000, 2000000, 3000000] and a time of
                        // 2500000, mid 2 holds 2000000 and the next key frame is not reached, so
                        // low=2 and high=3 give the interval [2000000, 3000000).
                        if (this.presentationTimeUs < this.durationUs) {
                            // Binary search for the key frame interval holding the current time.
                            int low = 0;
                            int high = size;
                            // Each exit leaves low at the last key frame not after the time and
                            // high at low+1.
                            while (high - low > 1) {
                                int mid = (high + low) / 2;
                                Long midTime = (Long) this.keyFrameTimes.get(mid);
                                // An exact hit on a key frame starts the interval at that key
                                // frame.
                                if (this.presentationTimeUs == midTime.longValue()) {
                                    high = mid + 1;
                                    low = mid;
                                    break;
                                }
                                if (this.presentationTimeUs < midTime) {
                                    int prev = mid - 1;
                                    // If the previous key frame is still after the time, the
                                    // search narrows to the lower half.
                                    if (((Long) this.keyFrameTimes.get(prev)).longValue() > this.presentationTimeUs) {
                                        high = mid;
                                        continue;
                                    }
                                    high = mid;
                                    low = prev;
                                } else {
                                    int next = mid + 1;
                                    // If the next key frame has already been reached, the search
                                    // narrows to the upper half.
                                    if (next < size && this.presentationTimeUs >= ((Long) this.keyFrameTimes.get(next)).longValue()) {
                                        low = mid;
                                        continue;
                                    }
                                    low = mid;
                                    high = next;
                                }
                                break;
                            }
                            this.keyFrameStartUs = ((Long) this.keyFrameTimes.get(low)).longValue();
                            // The last key frame's interval runs to the duration.
                            if (high >= size) {
                                this.keyFrameEndUs = this.durationUs;
                            } else {
                                this.keyFrameEndUs = ((Long) this.keyFrameTimes.get(high)).longValue();
                            }
                        } else if (size < 2) {
                            this.keyFrameStartUs = ((Long) this.keyFrameTimes.get(0)).longValue();
                            this.keyFrameEndUs = this.durationUs;
                        } else {
                            this.keyFrameStartUs = ((Long) this.keyFrameTimes.get(size - 2)).longValue();
                            this.keyFrameEndUs = this.durationUs;
                        }
                    }
                    // Setting waiting before the frame is rendered means the onFrameAvailable
                    // reset, which the rendering triggers, always comes after it.
                    FrameCallback frameCallback = this.listener;
                    if (frameCallback != null) {
                        ByteBuffer outputBuffer = this.codec.getOutputBuffers()[dequeueOutputBuffer];
                        DecoderFrameCallback callback = (DecoderFrameCallback) frameCallback;
                        Object obj = callback.decoder.frameLock;
                        synchronized (obj) {
                            callback.decoder.waiting = true;
                            render = true;
                        }
                    }
                    // Without a listener, render stays false, so the frame is dropped instead of
                    // drawn.
                    this.codec.releaseOutputBuffer(dequeueOutputBuffer, render);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Does nothing before startDecoder or after release. The target is capped at durationUs, and
     * seek mode 0 lands on the previous sync sample.
     */
    public final void seekTo(long j) {
        if (this.codec != null && this.extractor != null) {
            long duration = this.durationUs;
            if (j > duration) {
                j = duration;
            }
            this.extractor.seekTo(j, 0);
            try {
                if (this.frameReady) {
                    // Flushing discards queued input and output, so no frame from before the seek
                    // comes out afterwards.
                    this.codec.flush();
                }
            } catch (Exception e) {
                Log.e("BaseDecoder", "seekTo: ", e);
            }
            try {
                // This can be earlier than the request: asking for 2.5 s with key frames at 2 s
                // and 3 s gives 2 s. If reading it fails, the clamped target is used.
                this.presentationTimeUs = this.extractor.getSampleTime();
            } catch (Exception e2) {
                Log.e("BaseDecoder", "seekTo: ", e2);
                this.presentationTimeUs = j;
            }
            this.outputEos = false;
        }
    }

    /**
     * Creates a decoder for the track's MIME type and configures it with the Surface from init. It
     * tries square sizes from 100 upward, one pixel at a time, until configure and start both
     * succeed.
     */
    public final void startDecoder() throws Exception {
        this.codec = MediaCodec.createDecoderByType(this.format.getString("mime"));
        int i = 100;
        boolean configured = false;
        Exception e = null;
        // Grow the requested size until the codec accepts the configuration.
        while (true) {
            if (i >= 2000) {
                break;
            }
            // This overwrites the width and height stored in the track format object itself.
            this.format.setInteger("width", i);
            this.format.setInteger("height", i);
            try {
                this.codec.configure(this.format, this.surface, null, 0);
                this.codec.start();
            } catch (Exception e2) {
                e = e2;
                i++;
                continue;
            }
            Log.e("decoder init", "decoder W:" + i);
            configured = true;
            break;
        }
        if (configured) {
            try {
                // Waits 100 ms after a successful start before returning.
                Thread.sleep(100);
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            }
        } else {
            // No size from 100 to 1999 worked, so the exception from the last attempt is rethrown.
            throw e;
        }
    }
}
