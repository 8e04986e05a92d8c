/*
 * Builds thumbnail lists from a sorted key-frame timeline supplied by subclasses through
 * ceilKeyFrame, floorKeyFrame, isLastKeyFrame and getFrame. fillKeyFrames makes one item per key
 * frame between the start and end times. fillAccurateFrames makes one item per requested time,
 * startTime plus multiples of frameGap, and maps each to the nearest key frame at or after it.
 * Both methods append to a caller-supplied empty LinkedList. When a callback is given, they report
 * the new items to it in small batches as they are built. Items the callback says it can load
 * itself are added with a null bitmap instead of being decoded.
 */
package videothumb;

import android.graphics.Bitmap;

import app.media.BitmapDecoder;
import app.thumb.ThumbClient;

import java.util.LinkedList;
import java.util.List;

public abstract class AbstractKeyFrameProvider implements ThumbProvider {

    /**
     * The loops below need ceilKeyFrame to stay on the last key once it gets there, and need
     * isLastKeyFrame to become true at that key, or they never stop; OnlyKeyFrameVideoThumb
     * behaves this way.
     */
    public abstract long ceilKeyFrame(long t);
    public abstract long floorKeyFrame(long t);
    public abstract boolean isLastKeyFrame(long t);

    public abstract Bitmap getFrame(long t);


    @Override
    public void fillKeyFrames(List ret, long startTime, long endTime, long frameGap, KeyFrameCallback callback) {
        // A zero-length range returns at once, without checking ret and without calling the
        // callback.
        if (!(startTime != endTime)) {
            return;
        }

        if (!ret.isEmpty()) {
            throw new IllegalArgumentException("ret should be an empty list.");
        }

        if (startTime > endTime) {
            throw new IllegalArgumentException("s->" + startTime + " e->" + endTime + " no->" + 1);
        }

        // Start on the first key at or after startTime: with keys 0, 2000, 4000 and startTime
        // 1000, floor gives 0, which is not 1000, so ceil moves it to 2000.
        long nps = floorKeyFrame(startTime);

        if (nps != startTime) {
            nps = ceilKeyFrame(nps);
        }


        long itk = nps;
        long nitk = ceilKeyFrame(itk);


        do {
            // A non-null callback must be a ThumbClient.AlignThumbRange.KeyThumbLoader, and ret
            // must be a LinkedList, or these casts throw.
            if (callback != null && ((ThumbClient.AlignThumbRange.KeyThumbLoader) callback).isAbandoned()) {
                break;
            }
            if (itk < endTime) {
                // loadKeyThumb returning true means the callback can supply this thumb itself, so
                // no frame is decoded and the item carries a null bitmap.
                if (callback == null || !((ThumbClient.AlignThumbRange.KeyThumbLoader) callback).loadKeyThumb(itk)) {
                    Bitmap frame = getFrame(itk);
                    KeyItem keyItem = new KeyItem(frame, itk, 0);
                    ((LinkedList) ret).add(keyItem);
                } else {
                    KeyItem keyItem = new KeyItem(null, itk, 0);
                    ((LinkedList) ret).add(keyItem);
                }

                // nitk always holds the key after itk, so the pair moves forward in step.
                itk = nitk;
                nitk = ceilKeyFrame(nitk);
            }


            if (callback != null) {
                // Once the range or the timeline is used up, the newest item is sent flagged as
                // the last one.
                if (!(itk < endTime) || isLastKeyFrame(itk)) {
                    // If no key frame fell inside the range, one frame at itk is still decoded and
                    // sent alone, so the callback always gets at least one thumb.
                    if (((LinkedList) ret).size() == 0) {
                        Bitmap frame = getFrame(itk);
                        KeyItem keyItem = new KeyItem(frame, itk, 0);
                        ret.add(keyItem);
                        ((ThumbClient.AlignThumbRange.KeyThumbLoader) callback).sendKeyThumb(keyItem);
                        return;
                    }
                    int gap = 1;
                    int begin = ret.size() - gap;
                    ((ThumbClient.AlignThumbRange.KeyThumbLoader) callback).onKeyThumbs(ret, begin, gap, true);
                } else {
                    int gap = 1;
                    // Any size modulo 1 is zero, so every pass sends the newest item as a batch of
                    // one, flagged as not last.
                    if (((LinkedList) ret).size() % gap == 0) {
                        ((ThumbClient.AlignThumbRange.KeyThumbLoader) callback).onKeyThumbs(ret, ret.size() - 1, 1, false);
                    }
                }
            }
        } while ((itk < endTime) && !isLastKeyFrame(itk));
    }

    @Override
    public void fillAccurateFrames(List ret, long startTime, long endTime, long frameGap, AccurateCallback callback) {
        if (!ret.isEmpty()) {
            throw new IllegalArgumentException("ret should be an empty list.");
        }

        // The range must be non-empty and the step positive; otherwise the time loop at 121 would
        // not advance.
        if (startTime >= endTime || frameGap <= 0) {
            throw new IllegalArgumentException("s->" + startTime + " e->" + endTime + " g->" + frameGap + " no->" + 1);
        }


        long nps;
        // This cast needs the instance to be an OnlyKeyFrameVideoThumb, whose keyFrameTimes holds
        // Long values.
        OnlyKeyFrameVideoThumb th = (OnlyKeyFrameVideoThumb) this;
        // Times before the first key are all served by the first key.
        if (startTime >= (Long) th.keyFrameTimes.get(0)) {
            nps = floorKeyFrame(startTime);
            if (nps != startTime) {
                nps = ceilKeyFrame(nps);
            }
        } else {
            nps = (Long) th.keyFrameTimes.get(0);
        }

        long itk = nps;
        long nitk = ceilKeyFrame(itk);


        while (!(callback != null && ((ThumbClient.AlignThumbRange.AbandonableBase) callback).isAbandoned())) {
            if (startTime >= endTime) {
                return;
            }
            // One decoded frame is shared by every item mapped to this key.
            final Bitmap frame = getFrame(itk);
            // At the last key, every remaining requested time maps to it, and the whole group is
            // sent as a single batch.
            if (th.isLastKeyFrame(itk)) {
                boolean bitmapUsed = false;
                int accPos = ((LinkedList) ret).size();
                for (long t = startTime; t < endTime; t = t + frameGap) {
                    if (callback == null || !((ThumbClient.AlignThumbRange.AlignThumbLoader) callback).loadAlignThumb(t, itk)) {
                        AccurateItem accurateItem = new AccurateItem(frame, itk, t, 0);
                        ((LinkedList) ret).add(accurateItem);
                        bitmapUsed = true;
                    } else {
                        AccurateItem accurateItem = new AccurateItem(null, itk, t, 0);
                        ((LinkedList) ret).add(accurateItem);
                    }
                }

                if (callback != null) {
                    int end = ret.size();
                    int batchSize = end - accPos;
                    ((ThumbClient.AlignThumbRange.AlignThumbLoader) callback).onAlignThumbs(ret, accPos, batchSize);
                }
                // The frame is recycled only when no item holds it, which is the case when the
                // callback loaded every time itself.
                if (!bitmapUsed) {
                    BitmapDecoder.recycleBitmap(frame);
                }
                break;
            } else {
                boolean bitmapUsed = false;

                long t = startTime;
                // Requested times up to and including itk map to itk. Keys 0, 2000, 4000, start
                // 500, end 3500, gap 1000: times 500 and 1500 go to 2000, then startTime becomes
                // 2500, itk moves to 4000, and 2500 goes to that last key.
                while (!(callback != null && ((ThumbClient.AlignThumbRange.AbandonableBase) callback).isAbandoned()) && t < endTime && t <= itk) {
                    if (callback == null || !((ThumbClient.AlignThumbRange.AlignThumbLoader) callback).loadAlignThumb(t, itk)) {
                        AccurateItem accurateItem = new AccurateItem(frame, itk, t, 0);
                        ((LinkedList) ret).add(accurateItem);
                        bitmapUsed = true;
                    } else {
                        AccurateItem accurateItem = new AccurateItem(null, itk, t, 0);
                        ((LinkedList) ret).add(accurateItem);
                    }

                    t = t + frameGap;


                    if (callback != null) {
                        // Any size modulo 1 is zero, so each item is sent alone right after it is
                        // added.
                        boolean b = ((LinkedList) ret).size() % 1 == 0;
                        if (b) {
                            int size = ret.size() - 1;
                            int gap = 1;
                            ((ThumbClient.AlignThumbRange.AlignThumbLoader) callback).onAlignThumbs(ret, size, gap);
                        } else {
                            if (!(t < endTime)) {
                                int gap = ret.size() % 1;
                                int begin = ret.size() - gap;
                                ((ThumbClient.AlignThumbRange.AlignThumbLoader) callback).onAlignThumbs(ret, begin, gap);
                            }
                        }
                    }
                }
                if (!bitmapUsed) {
                    BitmapDecoder.recycleBitmap(frame);
                }
                // startTime becomes the first requested time not yet served, which is what the
                // advance loop and the range check at 114 use.
                startTime = t;

                // advance to the key frame that covers the next requested time
                while ((itk < startTime) && !isLastKeyFrame(itk)) {
                    // The key after nitk is read before shifting, so that itk and nitk stay
                    // consecutive keys.
                    long n = ceilKeyFrame(nitk);

                    itk = nitk;
                    nitk = n;
                }
            }
        }
    }
}
