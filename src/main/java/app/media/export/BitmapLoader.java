/*
 * Decodes an image for the texture cache through BitmapDecoder.decodeScaled with a 1080 by 1080
 * bound. Any result whose config is not ARGB_8888 is redrawn into a new ARGB_8888 bitmap, so
 * callers always get that format.
 */
package app.media.export;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.gpu.texture.BitmapTextureCache;
import app.media.BitmapDecoder;

public final class BitmapLoader extends BitmapTextureCache {

    @Override
    public final Bitmap loadBitmap(String path) {
        Bitmap bitmap = BitmapDecoder.decodeScaled(path, 1080, 1080, true);
        // Null, recycled or config-less bitmaps are returned as decoded, with no conversion.
        if (bitmap != null && !bitmap.isRecycled() && bitmap.getConfig() != null && !"ARGB_8888".equalsIgnoreCase(bitmap.getConfig().name())) {
            Bitmap converted = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            new Canvas(converted).drawBitmap(bitmap, 0.0f, 0.0f, null);
            if (!bitmap.isRecycled()) {
                // The source is recycled after the copy, so only the converted bitmap stays alive.
                bitmap.recycle();
            }
            bitmap = converted;
        }
        return bitmap;
    }

    public BitmapLoader() {
        super(1);
    }
}
