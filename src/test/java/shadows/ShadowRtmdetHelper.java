// Stand-in for the native library librtmdet behind com.prilaren.jni.rtmdet.RtmdetHelper (its Java
// class stays as written; these are its natives, as a Robolectric shadow). No model: a plain
// method finds the objects in the bitmap given. Pixels that differ from the corner pixel's colour
// are foreground; each 4-connected foreground region of at least 16 pixels is one detection: its
// bounds, a full-size mask (opaque white on the region), a thumbnail cut from the bitmap, and
// isPasserby when it is smaller than half the largest region.
package shadows;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.prilaren.jni.rtmdet.RtImageInfo;
import com.prilaren.jni.rtmdet.RtmdetHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(RtmdetHelper.class)
public class ShadowRtmdetHelper {

    /**
     * The model bytes are ignored; detection needs no model.
     */
    @Implementation
    protected static void nativeInitModel(byte[] modelBytes) {
    }

    @Implementation
    protected static void destroyModel() {
    }

    @Implementation
    protected static RtImageInfo[] nativeSeg(Bitmap src, int segSize) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        // The top-left pixel is taken as the background, so a photo whose corner lies on an object
        // is read inside out.
        int bg = px[0];
        // Region ids start at 1, so 0 means not yet visited.
        int[] region = new int[w * h];
        // Each pixel is marked before it is queued, so it enters at most once and w*h slots
        // suffice.
        int[] queue = new int[w * h];
        List<RtImageInfo> found = new ArrayList<>();
        int largest = 0;
        for (int start = 0; start < px.length; start++) {
            if (region[start] != 0 || !differs(px[start], bg)) {
                continue;
            }
            // Ids follow found.size(), which counts dropped regions too, so ids stay unique.
            int id = found.size() + 1, head = 0, tail = 0, count = 0;
            int left = w, top = h, right = 0, bottom = 0;
            region[start] = id;
            queue[tail++] = start;
            while (head < tail) {
                int p = queue[head++], x = p % w, y = p / w;
                count++;
                // Right and bottom are exclusive, as Rect expects: a 30 px wide region starting at
                // x 20 gives 20..50.
                left = Math.min(left, x); right = Math.max(right, x + 1);
                top = Math.min(top, y); bottom = Math.max(bottom, y + 1);
                // -1 marks a neighbour off the edge; the x checks stop p-1 and p+1 from wrapping
                // into the adjacent row.
                int[] next = {x > 0 ? p - 1 : -1, x < w - 1 ? p + 1 : -1, y > 0 ? p - w : -1, y < h - 1 ? p + w : -1};
                for (int n : next) {
                    if (n >= 0 && region[n] == 0 && differs(px[n], bg)) {
                        region[n] = id;
                        queue[tail++] = n;
                    }
                }
            }
            // A region of 15 px or fewer is dropped; the null keeps its id slot.
            if (count < 16) {
                found.add(null);
                continue;
            }
            int[] mask = new int[w * h];
            for (int i = 0; i < mask.length; i++) {
                mask[i] = region[i] == id ? 0xFFFFFFFF : 0;
            }
            Rect rect = new Rect(left, top, right, bottom);
            // Area is the share of the image: 900 / (120*80) = 0.09375.
            RtImageInfo info = new RtImageInfo(Bitmap.createBitmap(mask, w, h, Bitmap.Config.ARGB_8888),
                    "object", 1f, rect, count / (float) (w * h));
            info.thumb = Bitmap.createBitmap(src, left, top, right - left, bottom - top);
            found.add(info);
            largest = Math.max(largest, count);
        }
        List<RtImageInfo> result = new ArrayList<>();
        for (RtImageInfo info : found) {
            if (info != null) {
                // area*w*h gives the pixel count back: 100 < 900/2 = 450 makes the small object a
                // passerby.
                info.isPasserby = info.area * w * h < largest / 2f;
                result.add(info);
            }
        }
        return result.toArray(new RtImageInfo[0]);
    }

    @Implementation
    protected static RtImageInfo[] nativeSegWithThres(Bitmap src, int segSize, float mergeIouThreshold,
                                                      float scoreThreshold) {
        // Both thresholds are ignored.
        return nativeSeg(src, segSize);
    }

    /**
     * Sum of the RGB channel differences, with alpha ignored: GRAY against RED gives 119+136+136 =
     * 391 > 48.
     */
    private static boolean differs(int a, int b) {
        return Math.abs(((a >> 16) & 0xff) - ((b >> 16) & 0xff)) + Math.abs(((a >> 8) & 0xff) - ((b >> 8) & 0xff))
                + Math.abs((a & 0xff) - (b & 0xff)) > 48;
    }
}
