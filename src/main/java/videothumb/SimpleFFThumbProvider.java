/*
 * Builds the decoder-based thumb provider for a file path, using a SimpleFFThumbDecoder and
 * RGB_565 bitmaps.
 */
package videothumb;

import android.graphics.Bitmap;

import com.prilaren.vavcomposition.thumb.extractor.simpleDecoder.SimpleFFThumbDecoder;

public final class SimpleFFThumbProvider extends FFThumbProvider {

    public SimpleFFThumbProvider(String filepath) {
        super(new SimpleFFThumbDecoder(filepath), Bitmap.Config.RGB_565);
    }
}
