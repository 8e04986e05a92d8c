/*
 * Opens a GIF file for GifDecoder and fills in its size and timing fields. It then counts down the
 * latch so a waiting thread can proceed. On IOException, any handles already opened are released
 * and set to null, so readers see null rather than a half-initialized decoder.
 */
package decoder;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import media.GifSource;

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
            gif.handle = new pl.droidsonroids.gif.b_2(new GifSource.FileSource(filePath));
            gif.width = gif.handle.e();
            gif.height = gif.handle.c();
            // at least 200 ms
            gif.nextFrameTime = Math.max(gif.handle.a() * 1000L, 200000L);
            // Divides d() by nextFrameTime in seconds and rounds. For example, 10 with
            // nextFrameTime 200000 gives 10 / 0.2 + 0.5 = 50.5, truncated to 50.
            gif.currentFrame = (int) (gif.handle.d() / (gif.nextFrameTime * 1.0F / 1E06F) + 0.5F);
            // Kept at least 1 so the division on the next line is never by zero.
            gif.currentFrame = Math.max(gif.currentFrame, 1);
            // With currentFrame 50, this gives 1000000 / 50 = 20000.
            gif.lastFrameTime = 1000000L / gif.currentFrame;
            boolean single = gif.handle.d() == 1;
            gif.decoding = single;
            if (single) {
                gif.gifInfo = new pl.droidsonroids.gif.d_2(filePath);
            }
        } catch (IOException e) {
            pl.droidsonroids.gif.b_2 info = gif.handle;
            if (info != null) {
                info.f();
            }
            gif.handle = null;
            pl.droidsonroids.gif.d_2 frameDecoder = gif.gifInfo;
            if (frameDecoder != null) {
                frameDecoder.a();
            }
            gif.gifInfo = null;
            e.printStackTrace();
        }
        // Reached after success or an IOException; any other exception skips it and leaves waiters
        // blocked.
        latch.countDown();
    }
}
