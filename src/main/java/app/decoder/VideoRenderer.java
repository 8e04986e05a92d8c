/*
 * Decodes a video through BaseDecoder into an external OES texture and keeps a pool of RGBA
 * framebuffer copies, so frames can be drawn for arbitrary times. init sizes the pool from the
 * free heap, prepares the GL filters and texture, initialises the decoder on its own HandlerThread
 * and primes it at time zero. renderFrame first checks whether the cached frames cover the
 * requested time. If not, it seeks or decodes forward and copies each decoded frame into the next
 * pool slot. drawFrame then picks the cached frame at or before the time, or the earliest one, and
 * draws it to the target. init must precede renderFrame, and release frees the GL objects, the
 * decoder and the thread.
 */
package app.decoder;

import gl.FrameBufferAttachable;
import gl.FrameBuffer;
import gl.GLMatrix;
import gl.Texture2D;
import gl.TextureExternal;
import app.gpu.filter.AntiAliasFilter2d;
import app.gpu.filter.ExternalOesAntiAliasFilter;
import app.media2.DecoderConfig;
import androidx.core.util.Supplier;

import android.graphics.SurfaceTexture;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.nio.Buffer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

public final class VideoRenderer implements Renderer {
    /**
     * Monitor guarding the waiting flag; renderFrame blocks on it after each decode while waiting
     * is true.
     */
    public final int[] frameLock = new int[0];
    /**
     * Milliseconds accumulated by renderFrame's seek-and-decode step; renderTimeMs below
     * accumulates drawing time. Both are zeroed at the end of init and logged by release.
     */
    public long fillTimeMs = 0L;
    public long renderTimeMs = 0L;
    public final DecoderConfig config;
    public final ExternalOesAntiAliasFilter glRenderer;
    public final AntiAliasFilter2d drawer;
    public final TextureExternal textureHolder;
    /**
     * Pool of maxFrames entries. The first frameCount entries hold decoded copies in ascending
     * srcTimeUs; the rest are reset to Long.MAX_VALUE, so the whole list stays sorted for
     * drawFrame's binary search.
     */
    public final LinkedList<VFrame> frames;
    public BaseDecoder decoder;
    public HandlerThread decodeThread;
    public int width;
    public int height;
    /**
     * Presentation time of the first frame decoded after init's seek to zero, or 0 if none came
     * out; frames decoded with this time are flagged srcFirstFrame.
     */
    public long lastTimestamp;
    public boolean waiting;
    /**
     * Pool size computed in init; frameCount counts the occupied slots at the front of frames and
     * never exceeds it.
     */
    public int maxFrames;
    public int frameCount;
    /**
     * Reused search key for drawFrame, so no frame is allocated per lookup.
     */
    public final VFrame searchFrame = new VFrame();

    public VideoRenderer(DecoderConfig config) {
        // Only mediaType 3 is accepted; any other config fails before any GL object is created.
        if (config.mediaType != 3) {
            throw new IllegalArgumentException("mmd->" + config);
        }
        this.config = config;
        this.glRenderer = new ExternalOesAntiAliasFilter();
        this.drawer = new AntiAliasFilter2d();
        this.textureHolder = new TextureExternal();
        this.frames = new LinkedList<>();
    }

    @Override
    public void release() {
        // Pool frames free their framebuffers below but stay in the list.
        this.glRenderer.unbind();
        this.glRenderer.destroy();

        if (this.decoder != null) {
            this.decoder.release();
            this.decoder = null;
        }

        this.textureHolder.destroy();

        this.drawer.unbind();
        this.drawer.destroy();


        for (VFrame frame : frames) {
            VFrame.release(frame);
        }
        // quitSafely lets messages already due on the decode thread finish before its looper
        // stops.
        if (this.decodeThread != null) {
            this.decodeThread.quitSafely();
            this.decodeThread = null;
        }

        // Durations are formatted as clock times in GMT so no zone offset is added; for example
        // 83,456 ms prints as 00:01:23.456.
        final DateFormat formatter = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));

        Date dp = new Date();
        dp.setTime(fillTimeMs);
        final String format2 = formatter.format(dp);


        dp.setTime(renderTimeMs);
        final String format3 = formatter.format(dp);

        Log.e("VideoRenderer", "DEBUG_TIME_OVERHEAD: fillBefore->" + format2 + " renderFrameCostStr->" + format3);
    }

    @Override
    public void init(int width, int height) {
        // Bytes per RGBA frame at 4 bytes per pixel, e.g. 1920 x 1080 gives 8,294,400.
        final int ep = width * height * 4;
        final Runtime rt = Runtime.getRuntime();
        final long usedSize = rt.totalMemory() - rt.freeMemory();
        // Heap still obtainable: the maximum heap minus what is in use now. With 268,435,456 bytes
        // left and the 1080p size above, maxFrames becomes 32.
        final long maxAvai = rt.maxMemory() - usedSize;
        // as many RGBA frames as fit into the memory still available, but at least one, since
        // every decoded frame is drawn into a pool frame
        this.maxFrames = Math.max(1, (int) (maxAvai / ep));

        Log.e("VideoRenderer", "init: maxBufferSize->" + maxFrames + " memPer->" + ep + " maxAvai->" + maxAvai);
        {//  frames
            // Rebuild the pool with maxFrames empty frames; their framebuffers are only allocated
            // when a decoded frame is first drawn into them.
            frames.clear();
            LinkedList<VFrame> list = frames;
            final int count = maxFrames;
            Supplier<VFrame> factory = VFrame::new;
            if (list == null || !list.isEmpty() || count < 0) {
                throw new IllegalArgumentException("list->" + list + " count->" + count + " factory->" + factory);
            }
            for (int i = 0; i < count; i++) {
                list.add(new VFrame());
            }
        }


        // Both filters render at the output size: glRenderer copies the external texture into pool
        // frames, and drawer copies a pool frame to the target.
        glRenderer.ensureInit();
        glRenderer.setViewport(width, height);
        this.width = width;
        this.height = height;

        // The external texture created here is what the decoder renders into; its id is handed to
        // decoder.init below.
        textureHolder.init();

        drawer.ensureInit();
        drawer.setViewport(width, height);

        try {
            decoder = new BaseDecoder(config);

            decodeThread = new HandlerThread("VideoRenderer st");
            decodeThread.start();
            Handler handler = new Handler(decodeThread.getLooper());


            CountDownLatch latch = new CountDownLatch(1);
            final Exception[] exceptionHold = {null};
            // decoder.init runs on the decode thread while this thread waits on the latch. The
            // finally block counts down even on failure, so await cannot hang, and the caught
            // exception is rethrown here.
            handler.post(() -> {
                try {
                    decoder.init(textureHolder.getId());
                } catch (Exception e) {
                    exceptionHold[0] = e;
                } finally {
                    latch.countDown();
                }
            });

            latch.await();

            if (exceptionHold[0] != null) {
                throw exceptionHold[0];
            }

            // Prime the decoder at time zero; the first frame's presentation time becomes
            // lastTimestamp, which later flags the stream's first frame.
            decoder.startDecoder();
            decoder.seekTo(0);
            if (!decoder.decodeOutput()) {
                lastTimestamp = 0;
            } else {
                lastTimestamp = decoder.presentationTimeUs;
            }

            // The listener is attached only after this priming decode.
            decoder.listener = new DecoderFrameCallback(this);
        } catch (Exception e) {
            // Any init failure, including one rethrown from the decode thread, surfaces as an
            // unchecked RuntimeException.
            throw new RuntimeException(e);
        }
        this.fillTimeMs = 0L;
        this.renderTimeMs = 0L;
    }

    @Override
    public void renderFrame(FrameBufferAttachable lastFrame, long timeUs) {
        // the cached frames already cover the requested time
        final boolean exist = (frameCount > 0 && (
                (timeUs >= frames.get(0).srcTimeUs && timeUs <= frames.get(frameCount - 1).srcTimeUs)
                        || (timeUs > frames.get(frameCount - 1).srcTimeUs && frames.get(frameCount - 1).srcLastFrame)
                        || (timeUs < frames.get(0).srcTimeUs && frames.get(0).srcFirstFrame)
        ));
        // For cached frames from 1,000,000 to 1,133,333 µs, a request for 1,050,000 is drawn
        // straight from cache. A request for 2,000,000 comes from cache only if the last cached
        // frame is flagged srcLastFrame; otherwise decoding resumes.
        if (!exist) {
            long fillBefore = System.currentTimeMillis();

            if (frameCount > 0) {
                // keep only the newest frame, moved to the front
                for (int i = 0; i < frameCount - 1; i++) {
                    VFrame frame = frames.get(i);
                    frame.reset();
                }
                Collections.swap(frames, 0, frameCount - 1);
                frameCount = 1;
            }

            // Seek when the target is not ahead of the decoder's current position or lies past
            // keyFrameEndUs. Otherwise keep decoding forward from where the decoder stands, which
            // yields later times and keeps the retained frame in order.
            if (timeUs <= decoder.presentationTimeUs || timeUs > decoder.keyFrameEndUs) {
                if (frameCount > 0) {
                    // a seek may move backward, so the kept frame would break the time order
                    frames.get(0).reset();
                    frameCount = 0;
                }
                decoder.seekTo(timeUs);
                // A negative presentation time after the seek means no frame came out. The target
                // is then stepped back 1,000 µs at a time (5,000,000, 4,999,000, ...) until a
                // frame is found or the time drops below zero.
                if (decoder.presentationTimeUs < 0) {
                    long tmp = timeUs;
                    while (tmp >= 0 && decoder.presentationTimeUs < 0) {
                        decoder.seekTo(tmp -= 1000);
                    }
                }
            }

            // Decode until the decoder reaches or passes timeUs, so the last copied frame is at or
            // after the target.
            do {
                boolean ok = decoder.decodeOutput();
                // Block until waiting is false; the flag is rechecked after every wake-up, and an
                // interrupt aborts rendering with a RuntimeException.
                synchronized (frameLock) {
                    while (waiting) {
                        try {
                            frameLock.wait();
                        } catch (InterruptedException e) {
                            Log.e("VideoRenderer", "onFrameDecoded: ", e);
                            throw new RuntimeException(e);
                        }
                    }
                }

                if (!ok) {
                    // End of stream: flag the newest cached frame so later requests past it are
                    // served from cache; any other decode failure is fatal.
                    if (decoder.outputEos) {
                        if (frameCount > 0) {
                            frames.get(frameCount - 1).srcLastFrame = true;
                        }
                        break;
                    }
                    throw new RuntimeException();
                }

                long srcTime = decoder.presentationTimeUs;
                // updateTexImage latches the new image into the external texture; the transform
                // matrix must be read after it, because it belongs to the latched image.
                decoder.updateTexImage();
                update2(glRenderer.textureMatrix);

                if (frameCount >= maxFrames) {
                    // cache is full: recycle the oldest frame
                    VFrame innerFrame = frames.remove(0);
                    innerFrame.reset();
                    frames.add(innerFrame);
                    frameCount--;
                }

                // Slot frameCount is the first free entry; after a recycle it is the frame just
                // moved to the tail.
                VFrame innerFrame = frames.get(frameCount);
                VFrame.initFrameBufferIfNeeded(innerFrame, width, height);
                // The vertex matrix is identity mirrored in Y, so the copy is flipped vertically
                // as it is drawn into the framebuffer.
                resetMVPMatrix(glRenderer.vertexMatrix);
                flipMatrixVertically(glRenderer.vertexMatrix);

                glRenderer.useProgram();
                glRenderer.bindTexture(textureHolder);
                glRenderer.draw(innerFrame.frameBuffer);
                glRenderer.unbind();

                innerFrame.srcTimeUs = srcTime;
                // Matching init's first timestamp marks the stream's first frame, so earlier
                // requests can be served from cache.
                if (srcTime == lastTimestamp) {
                    innerFrame.srcFirstFrame = true;
                }

                frameCount++;
            } while (decoder.presentationTimeUs < timeUs);
            fillTimeMs += (System.currentTimeMillis() - fillBefore);

            long renderFrameCost = System.currentTimeMillis();
            drawFrame(lastFrame, timeUs);
            renderTimeMs += (System.currentTimeMillis() - renderFrameCost);
        } else {
            long renderFrameCost = System.currentTimeMillis();
            drawFrame(lastFrame, timeUs);
            renderTimeMs += (System.currentTimeMillis() - renderFrameCost);
        }
    }

    /**
     * Copies the SurfaceTexture's 4x4 texture transform into the matrix array and its buffer,
     * rewinding the buffer so GL reads it from the start. Does nothing if the decoder has no
     * SurfaceTexture.
     */
    private void update2(GLMatrix matrix) {
        SurfaceTexture surfaceTexture = decoder.surfaceTexture;
        if (surfaceTexture != null) {
            surfaceTexture.getTransformMatrix(matrix.mat);
            ((Buffer) matrix.buffer.put(matrix.mat)).position(0);
        }
    }

    /**
     * Loads identity into the vertex matrix and re-syncs its buffer.
     */
    private static void resetMVPMatrix(GLMatrix matrix) {
        Matrix.setIdentityM(matrix.mat, 0);
        ((Buffer) matrix.buffer.put(matrix.mat)).position(0);
    }

    /**
     * Scales Y by -1 in place on top of whatever the matrix holds, then re-syncs the buffer.
     */
    private static void flipMatrixVertically(GLMatrix matrix) {
        Matrix.scaleM(matrix.mat, 0, 1.0F, -1.0F, 1.0F);
        ((Buffer) matrix.buffer.put(matrix.mat)).position(0);
    }

    /**
     * Finds the pool frame to show for timeUs and draws its color texture to target through
     * drawer. Exact matches are drawn as they are. Otherwise, for cached times 0, 33,333 and
     * 66,666, a request for 50,000 gives insertion point 2, and the frame at 33,333 is drawn.
     */
    public void drawFrame(FrameBufferAttachable target, long timeUs) {
        searchFrame.srcTimeUs = timeUs;
        int index = Collections.binarySearch(frames, searchFrame, FrameTimeComparator.INSTANCE);
        if (index < 0) {
            // use the last frame at or before the requested time
            index = -index - 1;
            // Insertion point 0 means the time precedes every cached frame, so the earliest frame
            // is used.
            if (index == 0) {
                index = 0;
            } else {
                index = index - 1;
            }
        }
        VFrame frame = frames.get(index);

        drawer.useProgram();
        drawer.bindTexture(frame.frameBuffer.attachedColor);
        drawer.draw(target);
        drawer.unbind();
    }

    /**
     * A pool slot: a framebuffer with a color texture, the source time of the copy it holds, and
     * flags marking the stream's first and last frames.
     */
    public static final class VFrame {
        public FrameBuffer frameBuffer;
        public long srcTimeUs;
        public boolean srcLastFrame;
        public boolean srcFirstFrame;

        public VFrame() {
            reset();
        }

        /**
         * Long.MAX_VALUE makes an empty slot sort after every filled one, which keeps frames
         * ordered.
         */
        public void reset() {
            this.srcTimeUs = Long.MAX_VALUE;
            this.srcLastFrame = false;
            this.srcFirstFrame = false;
        }

        @Override
        public String toString() {
            return "VFrame{" +
                    ", srcTimeUs=" + srcTimeUs +
                    ", srcFirstFrame=" + srcFirstFrame +
                    ", srcLastFrame=" + srcLastFrame +
                    '}';
        }

        /**
         * Destroys the color texture and the framebuffer, then clears the slot; a later
         * initFrameBufferIfNeeded reallocates them.
         */
        static void release(VFrame frame) {
            if (frame.frameBuffer != null) {
                frame.frameBuffer.detachColor().destroy();
                frame.frameBuffer.destroy();
                frame.frameBuffer = null;
            }
            frame.reset();
        }

        /**
         * Reuses the framebuffer when its color attachment already has the requested size.
         * Otherwise it destroys the old one and allocates a width x height texture and
         * framebuffer. Non-positive sizes, allocation failure or an uninitialised result end in a
         * RuntimeException.
         */
        static void initFrameBufferIfNeeded(VFrame frame, int width, int height) {
            FrameBuffer buffer = frame.frameBuffer;
            // A missing color attachment counts as size 0 x 0, which differs from any valid size.
            boolean changed = buffer == null || (buffer.attachedColor == null ? 0 : buffer.attachedColor.size.width) != width || (buffer.attachedColor == null ? 0 : buffer.attachedColor.size.height) != height;
            if (!changed) {
                return;
            }
            if (buffer != null) {
                buffer.detachColor().destroy();
                buffer.destroy();
                frame.frameBuffer = null;
            }
            if (width <= 0 || height <= 0) {
                Log.e("FrameBuffer", "createInstanceWithTexAttached: illegal args " + width + " " + height);
            } else {
                FrameBuffer fb = new FrameBuffer();
                final Texture2D texture2D = new Texture2D();
                boolean ok = texture2D.allocate(width, height);
                if (!ok) {
                    Log.e("FrameBuffer", "createInstanceWithTexAttached: texture init fail");
                    fb = null;
                } else {
                    ok = fb.init();
                    if (!ok) {
                        // The texture is destroyed here because it was never attached to a
                        // framebuffer.
                        texture2D.destroy();
                        Log.e("FrameBuffer", "createInstanceWithTexAttached: framebuffer init fail");
                        fb = null;
                    } else {
                        fb.attachColor(texture2D);
                    }
                }
                frame.frameBuffer = fb;
            }
            if (frame.frameBuffer == null || !frame.frameBuffer.isInitialized()) {
                throw new RuntimeException("???");
            }
        }
    }

}
