/*
 * Captures a bitmap's size through BitmapInfo, adding no fields or behaviour of its own.
 */
package app.bitmap2;

import android.graphics.Bitmap;

public final class ArgbBitmapInfo extends BitmapInfo
{
    public ArgbBitmapInfo(Bitmap bitmap) {
        super(bitmap);
        bitmap.getConfig();
        final Bitmap.Config argb8888 = Bitmap.Config.ARGB_8888;
    }
}
