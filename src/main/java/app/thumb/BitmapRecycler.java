package app.thumb;

import android.graphics.Bitmap;

import thumbcache.ThumbCache;

/**
 * Bitmap work on cached thumb entries.
 */
public final class BitmapRecycler {

    private BitmapRecycler() {
    }

    /**
     * Readies the entry's bitmap for drawing before the thumbs are delivered; a missing or
     * recycled bitmap is skipped.
     */
    public static void decodeSource(ThumbCache.Entry entry) {
        if (entry == null) {
            return;
        }
        Bitmap bitmap = entry.value;
        if (bitmap != null && !bitmap.isRecycled()) {
            // Only a hint to draw sooner; the pixels themselves are unchanged.
            bitmap.prepareToDraw();
        }
    }
}
