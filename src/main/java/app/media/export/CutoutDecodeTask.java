package app.media.export;

import android.opengl.EGLSurface;
import android.util.Log;

import app.decoder.Renderer;

import java.util.concurrent.TimeUnit;

/**
 * Producer of the cutout export: renders the source at every frame time into the pipeline's frame
 * renderers, one slot ahead of the consumer (CutoutExportTask), until the duration is covered or
 * the pipeline leaves state 1.
 */
public final class CutoutDecodeTask implements Runnable {
    public final ExportPipeline exporter;
    public final int fps;
    public final long durationUs;
    public final int width;
    public final int height;

    public CutoutDecodeTask(ExportPipeline exporter, int fps, long durationUs, int width, int height) {
        this.exporter = exporter;
        this.fps = fps;
        this.durationUs = durationUs;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void run() {
        ExportPipeline exporter = this.exporter;
        // At 30 fps: 1000000 / 30.0 = 33333.33, truncated to 33333 µs, so frame times run slightly
        // early (frame 30 is at 999990).
        long frameDurationUs = (long) (TimeUnit.SECONDS.toMicros(1) / (double) fps);
        try {
            // The surface must be current on this thread before any init, because GL calls need a
            // current context.
            EGLSurface surface = exporter.eglSurface = exporter.inputSurfaceHolder.createEglSurface(width, height);
            exporter.inputSurfaceHolder.makeCurrent(surface);
            Renderer source = exporter.source;
            source.init(width, height);
            exporter.glOutput.init();

            int slot = 0;
            for (long timeUs = 0; exporter.state == 1; timeUs += frameDurationUs) {
                // Last once the next frame would reach the duration. For 1 s at 30 fps, 999990 +
                // 33333 ≥ 1000000, so 31 frames (times 0..999990) are drawn.
                boolean last = timeUs + frameDurationUs >= durationUs;
                // Wait until the slot after this one is not the consumer's (height holds the last
                // index taken), so the write index never catches up with it.
                exporter.reentrantLock.lock();
                try {
                    while (exporter.state == 1 && (slot + 1) % exporter.poolSize == exporter.height) {
                        // The timed wait releases the lock, and the 50 ms limit lets a state
                        // change without a signal still be seen.
                        exporter.notEmpty.await(50, TimeUnit.MILLISECONDS);
                    }
                } finally {
                    exporter.reentrantLock.unlock();
                }
                // Checked again after waiting, so no frame is drawn once the pipeline has stopped.
                if (exporter.state != 1) {
                    break;
                }

                ExportPipeline.FrameRenderer frame = exporter.renderers.get(slot);
                frame.configure(width, height);
                exporter.glOutput.attachColor(frame.renderer);
                source.renderFrame(exporter.glOutput, timeUs);
                exporter.glOutput.detachColor();
                frame.requestFrame();
                // Written before the index advances under the lock, so the consumer reads them
                // only after they are set.
                frame.timestamp = timeUs;
                // Only the final frame gets a fence.
                frame.fenceEnabled = last;

                exporter.reentrantLock.lock();
                try {
                    // Wraps at poolSize. Together with the wait above, at most poolSize - 1 frames
                    // are ahead of the consumer.
                    slot = (slot + 1) % exporter.poolSize;
                    // width holds the write index: the slot the next frame goes to.
                    exporter.width = slot;
                    exporter.notFull.signalAll();
                } finally {
                    exporter.reentrantLock.unlock();
                }
                if (last) {
                    break;
                }
            }
        } catch (Throwable e) {
            // Any Throwable, Errors included, ends production and is reported as failure 1006.
            Log.e("VideoCutoutExporter", "decode: ", e);
            exporter.fail(1006, "decode failed", e);
        } finally {
            // Runs on normal end and on failure alike.
            exporter.releaseOutput();
            // Lets the consumer's teardown (getSize) go on.
            synchronized (exporter.frameLock) {
                exporter.frameReady = true;
                exporter.frameLock.notifyAll();
            }
        }
    }
}
