/*
 * Plain mutable holder pairing a source bitmap, its result bitmap and bounds.
 */
package app.bitmap;

import android.graphics.Bitmap;
import android.graphics.RectF;

public final class BitmapHolder {
    public Bitmap sourceBitmap;
    public Bitmap resultBitmap;
    public RectF bounds;
}
