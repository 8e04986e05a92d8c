/*
 * Adds a bytes-per-pixel count to BitmapInfo: 4 for an ARGB_8888 bitmap, 1 for any other config.
 */
package app.bitmap2;

import android.graphics.Bitmap;

public final class PixelBitmapInfo extends BitmapInfo
{
    public int bytesPerPixel;

    public PixelBitmapInfo(Bitmap bitmap) {
        super(bitmap);
        this.bytesPerPixel = ((bitmap.getConfig() == Bitmap.Config.ARGB_8888) ? 4 : 1);
    }
}
