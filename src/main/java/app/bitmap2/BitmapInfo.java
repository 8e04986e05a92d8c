/*
 * Holds a bitmap with its width and height, read once at construction; a null or recycled bitmap
 * is stored as null with zero size.
 */
package app.bitmap2;

import android.graphics.Bitmap;

public abstract class BitmapInfo
{
    public Bitmap bitmap;
    public int width;
    public int height;

    public BitmapInfo(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            this.width = bitmap.getWidth();
            this.height = bitmap.getHeight();
        }
        else {
            this.bitmap = null;
        }
    }
}
