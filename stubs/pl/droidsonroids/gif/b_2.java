// Stand-in for android-gif-drawable's GifInfoHandle (pl.droidsonroids.gif), whose decoding is native.
// Only what the app reads: size, duration and frame count of a GIF, and recycle.
package pl.droidsonroids.gif;

import java.io.IOException;

import media.GifSource;

public class b_2 {
    private GifFile gif;

    public b_2(GifSource.FileSource source) throws IOException {
        gif = new GifFile(source.path);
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
