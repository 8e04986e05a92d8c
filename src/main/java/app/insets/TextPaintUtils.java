/*
 * Per-thread slot for a Rect pair, which each thread sees empty until it sets one, plus a thin
 * wrapper over Paint.hasGlyph.
 */
package app.insets;

import android.graphics.Paint;
import android.graphics.Rect;

import androidx.core.util.Pair;

public final class TextPaintUtils {

    public static final ThreadLocal<Pair<Rect, Rect>> rectPairPool = new ThreadLocal<>();

    public static final class PaintGlyphHelper {
        public static boolean hasGlyph(Paint paint, String str) {
            return paint.hasGlyph(str);
        }
    }

}
