/*
 * Contract shared by the thumbnail providers: init with a target pixel area, fill an empty list
 * with key-frame or per-time items, and release. Callbacks receive each new group of items as a
 * start index and count.
 */
package videothumb;

import android.graphics.Bitmap;

import java.util.List;

public interface ThumbProvider {

    boolean init(int targetArea);

    void fillKeyFrames(List ret, long startTime, long endTime, long frameGap, KeyFrameCallback callback);

    long getDuration();

    void fillAccurateFrames(List ret, long startTime, long endTime, long frameGap, AccurateCallback callback);

    void release();

    interface KeyFrameCallback {
        /**
         * True means the callback already has this thumb; the shown providers then add the item
         * with a null bitmap.
         */
        boolean loadKeyThumb(long time);

        void sendKeyThumb(KeyItem item);

        /**
         * start and cnt select the new items in itemList, and last marks the final batch.
         */
        void onKeyThumbs(List<KeyItem> itemList, int start, int cnt, boolean last);
    }

    final class KeyItem {
        public final Bitmap frame;
        public final long frameTime;
        public final float scale;

        public KeyItem(Bitmap frame, long frameTime, float scale) {
            this.frame = frame;
            this.frameTime = frameTime;
            this.scale = scale;
        }

        @Override
        public String toString() {
            return "ExtractedKeyItem{" +
                    "frame=" + frame +
                    ", frameT=" + frameTime +
                    "}";
        }
    }

    interface AccurateCallback {
        boolean loadAlignThumb(long forTime, long realTime);

        void onAlignThumbs(List<AccurateItem> itemList, int start, int cnt);
    }

    final class AccurateItem {
        public final Bitmap frame;
        public final long frameTime;
        /**
         * forTime is the requested time, and frameTime is the time of the frame actually used for
         * it.
         */
        public final long forTime;
        public final float scale;

        public AccurateItem(Bitmap frame, long frameTime, long forTime, float scale) {
            this.frame = frame;
            this.frameTime = frameTime;
            this.forTime = forTime;
            this.scale = scale;
        }

        @Override
        public String toString() {
            return "ExtractedAccurateItem{" +
                    "frame=" + frame +
                    ", frameT=" + frameTime +
                    ", forT=" + forTime +
                    "}";
        }
    }
}
