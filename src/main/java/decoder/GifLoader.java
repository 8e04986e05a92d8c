package decoder;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import media.GifSource;

/**
 * Loads GIF metadata on a background thread. doneLatch is always counted down, even on failure, so
 * waiters are released.
 */
public final class GifLoader implements Runnable {
    public final CountDownLatch doneLatch;
    public final GifDecoder owner;
    public final String path;

    public GifLoader(GifDecoder owner, String path, CountDownLatch doneLatch) {
        this.owner = owner;
        this.path = path;
        this.doneLatch = doneLatch;
    }

    @Override
    public final void run() {
        GifDecoder gif = this.owner;
        String filePath = this.path;
        CountDownLatch latch = this.doneLatch;
        try {
            gif.gifInfo = new pl.droidsonroids.gif.b_2(new GifSource.FileSource(filePath));
            gif.width = gif.gifInfo.e();
            gif.height = gif.gifInfo.c();
            // at least 200 ms
            gif.durationUs = Math.max(gif.gifInfo.a() * 1000L, 200000L);
            // Frames divided by seconds, rounded. 10 frames over 0.5 s gives 20 fps.
            gif.frameRate = (int) (gif.gifInfo.d() / (gif.durationUs * 1.0F / 1E06F) + 0.5F);
            gif.frameRate = Math.max(gif.frameRate, 1);
            // The frame rate is at least 1, so this division is never by zero. 20 fps gives 50,000
            // µs.
            gif.frameIntervalUs = 1000000L / gif.frameRate;
            boolean single = gif.gifInfo.d() == 1;
            gif.singleFrame = single;
            // A separate frame decoder is created only for a single-frame GIF.
            if (single) {
                gif.frameDecoder = new pl.droidsonroids.gif.d_2(filePath);
            }
        } catch (IOException e) {
            pl.droidsonroids.gif.b_2 info = gif.gifInfo;
            if (info != null) {
                info.f();
            }
            gif.gifInfo = null;
            pl.droidsonroids.gif.d_2 frameDecoder = gif.frameDecoder;
            if (frameDecoder != null) {
                frameDecoder.a();
            }
            gif.frameDecoder = null;
            e.printStackTrace();
        }
        latch.countDown();
    }
}
