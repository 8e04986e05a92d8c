// Stand-in for android-gif-drawable's GifDecoder (pl.droidsonroids.gif), whose decoding is native.
// The app makes one only for a single-frame GIF, so the frame is decoded with BitmapFactory.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

public class d_2 {
    // The decoded frame.
    public Bitmap x;

    public d_2(String filePath) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        x = BitmapFactory.decodeFile(filePath, options);
        if (x == null) {
            throw new IOException("cannot decode GIF frame: " + filePath);
        }
    }

    // Stops the animation; a single frame has none.
    public void stop() {
    }

    // Recycle.
    public void a() {
        if (x != null) {
            x.recycle();
        }
    }
}
