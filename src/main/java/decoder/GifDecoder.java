package decoder;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

/**
 * Decodes a GIF frame by frame on its own worker thread. The file is opened by GifLoader on that
 * thread; the frame loop (app.task.CallbackRunnable) hands each frame to the listener and waits on
 * lock until running is set again.
 */
public final class GifDecoder {

    /** Receives the decoded frames. */
    public interface Listener {
    }

    public HandlerThread workerThread;
    public Handler workerHandler;
    public Listener listener;

    /** Size, frame count and frame durations of the GIF. */
    public pl.droidsonroids.gif.b_2 handle;
    /** Only for a single-frame GIF: its one decoded frame. */
    public pl.droidsonroids.gif.d_2 gifInfo;
    /** True for a single-frame GIF, whose frame comes from gifInfo. */
    public boolean decoding;

    public int width;
    public int height;
    /** Output frame rate. */
    public int currentFrame;
    /** Total duration in µs. */
    public long nextFrameTime;
    /** Output frame interval in µs. */
    public long lastFrameTime;

    public Bitmap frameBitmap;
    public int frameIndex;
    public long startTime;
    public long endTime;
    public long elapsedTime;
    public boolean ready;

    public final Object lock = new Object();
    public boolean running;

    public GifDecoder(String path) throws IOException, InterruptedException {
        // Each decoder owns a worker thread; the GIF is opened and stepped on it.
        workerThread = new HandlerThread("GifDecodeThread");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        CountDownLatch latch = new CountDownLatch(1);
        workerHandler.post(new GifLoader(this, path, latch));
        // Blocks the caller until the loader counts the latch down, so the loader must do so on
        // every path, failure included, or this never returns.
        latch.await();
        // A null handle after loading means the file could not be opened. The worker thread is
        // quit so it does not outlive the failed decoder.
        if (handle == null) {
            workerThread.quitSafely();
            throw new IOException("cannot open GIF: " + path);
        }
    }

    /**
     * True only when no GIF handle was obtained.
     */
    public boolean isInvalid() {
        return handle == null;
    }
}
