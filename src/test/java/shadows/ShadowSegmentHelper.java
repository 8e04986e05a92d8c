// Stand-in for the inpaint natives of the native library behind com.prilaren.jni.segment.SegmentHelper
// (its Java class stays as written; these are its natives, as a Robolectric shadow). No model: the
// masked pixels (mask alpha >= 128) are filled from their unmasked neighbours, ring by ring from the
// mask's edge inwards, each the average of its already known 4-neighbours; the rest is copied.
// The model bytes stay hidden (ArmArchNewEncrypt decodes nothing), so the fill needs no handle.
package shadows;

import android.graphics.Bitmap;

import com.prilaren.jni.segment.SegmentHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SegmentHelper.class)
public class ShadowSegmentHelper {

    @Implementation
    protected static long nativeCreateInpaintModel(int gpuTier, byte[] model) {
        // The fill never reads the handle.
        return 1L;
    }

    @Implementation
    protected static void nativeDestroyInpaintModel(long modelAddr) {
    }

    /**
     * The strides and the mask and result sizes are not read. Mask and result are read and written
     * as w x h, so both must be at least that size, and result must be a mutable Bitmap.
     */
    @Implementation
    protected static void nativeApplyInpaintModel(long modelAddr, Bitmap src, int w, int h, int stride,
                                                  Bitmap mask, int maskW, int maskH, int maskStride,
                                                  Object result, int resultW, int resultH) {
        int[] px = new int[w * h];
        int[] m = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        mask.getPixels(m, 0, w, 0, 0, w, h);
        boolean[] known = new boolean[w * h];
        for (int i = 0; i < m.length; i++) {
            // Alpha under 128 is kept as is; 128 and up is filled.
            known[i] = (m[i] >>> 24) < 128;
        }
        boolean progress = true;
        // Stops after a pass that fills nothing. If every pixel is masked, nothing is known and
        // the source pixels stay.
        while (progress) {
            progress = false;
            // Fills go into a copy, so a pixel filled in this pass does not feed its neighbours
            // until the next one: one ring per pass.
            boolean[] next = known.clone();
            for (int p = 0; p < px.length; p++) {
                if (known[p]) {
                    continue;
                }
                int x = p % w, y = p / w, n = 0, r = 0, g = 0, b = 0;
                int[] around = {x > 0 ? p - 1 : -1, x < w - 1 ? p + 1 : -1, y > 0 ? p - w : -1, y < h - 1 ? p + w : -1};
                for (int q : around) {
                    if (q >= 0 && known[q]) {
                        n++;
                        r += (px[q] >> 16) & 0xff; g += (px[q] >> 8) & 0xff; b += px[q] & 0xff;
                    }
                }
                if (n > 0) {
                    // Integer averages round down; alpha is always opaque.
                    px[p] = 0xFF000000 | (r / n) << 16 | (g / n) << 8 | (b / n);
                    next[p] = true;
                    progress = true;
                }
            }
            known = next;
        }
        ((Bitmap) result).setPixels(px, 0, w, 0, 0, w, h);
    }
}
