/*
 * A texture cache loader that returns BitmapDecoder.decodeScaled's 1080 by 1080 bounded result,
 * with the flag false and no format conversion.
 */
package app.media.export;

import android.graphics.Bitmap;

import app.gpu.texture.BitmapTextureCache;
import app.media.BitmapDecoder;

public final class PlainBitmapLoader extends BitmapTextureCache {

    public PlainBitmapLoader() {
        super(1);
    }

    @Override
    public final Bitmap loadBitmap(String path) {
        return BitmapDecoder.decodeScaled(path, 1080, 1080, false);
    }
}
