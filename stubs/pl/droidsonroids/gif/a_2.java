// Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif), whose decoding is native.
// Only what the app reads: the total duration and the frame count of a GIF file.
package pl.droidsonroids.gif;

import java.io.IOException;

public class a_2 {
    // Total duration in milliseconds.
    public final int t;
    // Number of frames.
    public final int w;

    public a_2(String filePath) throws IOException {
        GifFile gif = new GifFile(filePath);
        t = gif.durationMs;
        w = gif.frameCount;
    }
}
