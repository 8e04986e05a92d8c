// Stand-in for android-gif-drawable's GifInfoHandle (pl.droidsonroids.gif), whose decoding is native.
// Only what the app reads: size, duration and frame count of a GIF, and recycle.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.IOException;

import media.GifSource;

public class b_2 {
    private GifFile gif;
    private final String path;
    private Bitmap firstFrame;

    public b_2(GifSource.FileSource source) throws IOException {
        gif = new GifFile(source.path);
        path = source.path;
    }

    public int getWidth() {
        return gif.width;
    }

    public int getHeight() {
        return gif.height;
    }

    public int getFrameCount() {
        return gif.frameCount;
    }

    // Duration of one frame in milliseconds.
    public int getFrameDuration(int index) {
        return gif.frameDurationsMs[index];
    }

    // Draws a frame into the bitmap. The stand-in has no LZW decoder: BitmapFactory gives the first
    // frame, and it stands for every frame.
    public void renderFrame(int index, Bitmap buffer) {
        if (firstFrame == null) {
            firstFrame = BitmapFactory.decodeFile(path);
        }
        if (firstFrame != null) {
            new Canvas(buffer).drawBitmap(firstFrame, 0, 0, null);
        }
    }

    // Duration in milliseconds.
    public int a() {
        return gif.durationMs;
    }

    // Height in pixels.
    public int c() {
        return gif.height;
    }

    // Number of frames.
    public int d() {
        return gif.frameCount;
    }

    // Width in pixels.
    public int e() {
        return gif.width;
    }

    // Recycle: the handle holds no native memory here.
    public void f() {
        gif = null;
    }
}
