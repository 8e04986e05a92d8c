/*
 * Builds thumbnails with a frame decoder that must be a SimpleFFThumbDecoder; every call casts to
 * it. fillKeyFrames seeks from key frame to key frame. Each next search starts at the first point
 * on a grid of startTime plus multiples of frameGap that lies past the current key.
 * fillAccurateFrames maps each requested time to the decoder's position after a seek and seeks
 * again once the times pass it. Both methods fill an empty LinkedList. pushEnd tracks the index of
 * the last item already handed to the callback, so each batch covers only the new items. Each
 * item's scale is the extractor's rotation degree.
 */
package videothumb;

import android.graphics.Bitmap;
import android.util.Log;

import com.prilaren.vavcomposition.thumb.extractor.simpleDecoder.SimpleFFThumbDecoder;

import decoder.FrameDecoder;
import app.thumb.ThumbClient;

import java.util.LinkedList;
import java.util.List;

public abstract class FFThumbProvider implements ThumbProvider {
    public final String tag = getClass().getSimpleName();
    public final FrameDecoder decoder;
    public final Bitmap.Config config;

    public FFThumbProvider(FrameDecoder decoder, Bitmap.Config config) {
        this.decoder = decoder;
        this.config = config;
    }

    /**
     * Initialization may happen only once; a second call throws. A non-positive area is logged and
     * rejected, and otherwise the decoder is set up with that area and the bitmap config.
     */
    @Override
    public final boolean init(int targetArea) {
        if (((SimpleFFThumbDecoder) decoder).isInitialized()) {
            throw new IllegalStateException("has initialized");
        }

        if (targetArea <= 0) {
            Log.e(tag, "init: thumbArea->" + targetArea);
            return false;
        }

        System.currentTimeMillis();
        return ((SimpleFFThumbDecoder) decoder).initDecoder(targetArea, config);
    }

    @Override
    public final void fillKeyFrames(List ret, long startTime, long endTime, long frameGap, KeyFrameCallback callback) {
        if (!ret.isEmpty()) {
            throw new IllegalArgumentException("ret should be an empty list.");
        }

        if (startTime > endTime || frameGap <= 0) {
            throw new IllegalArgumentException("s->" + startTime + " e->" + endTime + " g->" + frameGap + " no->" + 1);
        }

        System.currentTimeMillis();
        // The time the decoder reports after this seek becomes the first key thumb's time.
        long seekTime = ((SimpleFFThumbDecoder) decoder).seekTo(startTime, 2);
        long nearSeekRe = startTime;

        // -1 means no item has been sent yet, so the first batch starts at index 0.
        int pushEnd = -1;

        while (!(callback != null && ((ThumbClient.AlignThumbRange.KeyThumbLoader) callback).isAbandoned()) && seekTime < endTime) {
            if (callback == null || !((ThumbClient.AlignThumbRange.KeyThumbLoader) callback).loadKeyThumb(seekTime)) {
                ((SimpleFFThumbDecoder) decoder).seekTo(seekTime, 0);
                Bitmap frame = ((SimpleFFThumbDecoder) decoder).captureFrame();
                KeyItem keyItem = new KeyItem(frame, seekTime, getScale(seekTime));
                ((LinkedList) ret).add(keyItem);
            } else {
                KeyItem keyItem = new KeyItem(null, seekTime, 0);
                ((LinkedList) ret).add(keyItem);
            }

            long curReSeek = seekTime;
            // Only a key before the decoder's last key frame has a successor to look for; at the
            // last key, the remaining items are flushed as the final batch.
            if (curReSeek < ((SimpleFFThumbDecoder) decoder).getLastKeyFrameTime()) {
                // round up to the next multiple of frameGap past the current key frame
                nearSeekRe += (Math.ceil(1D * (curReSeek - nearSeekRe) / frameGap) * frameGap);
                // Example: startTime 0, frameGap 1000, current key 2300: ceil(2.3) is 3, which
                // gives 3000. If the key were exactly at 3000, the grid point would equal it and
                // move on to 4000, so the search always starts after the current key.
                if (nearSeekRe == curReSeek) {
                    nearSeekRe += frameGap;
                }
                seekTime = ((SimpleFFThumbDecoder) decoder).getNextKeyFrameTime(nearSeekRe);

                // A next key at or before the current one would loop forever, so this fails
                // loudly.
                if (!(seekTime > curReSeek)) {
                    throw new RuntimeException(curReSeek + " " + seekTime);
                }
            } else {
                flushKeyFrames(ret, pushEnd, callback, startTime);
                break;
            }

            if (callback != null) {
                // While keys remain inside the range, the items since pushEnd are sent as a batch
                // that is not last; the first key past endTime ends the loop, so that step flushes
                // the batch as last.
                if (seekTime < endTime) {
                    int gap = ((LinkedList) ret).size() - 1 - pushEnd;
                    if (gap % 1 == 0) {
                        ((ThumbClient.AlignThumbRange.KeyThumbLoader) callback).onKeyThumbs(ret, pushEnd + 1, gap, false);
                        pushEnd = ret.size() - 1;
                    }
                } else {
                    pushEnd = flushKeyFrames(ret, pushEnd, callback, startTime);
                }
            }
        }

        // An empty result with a live callback still gets one frame, captured at startTime by
        // flushKeyFrames.
        if (ret.isEmpty() && !(callback != null && ((ThumbClient.AlignThumbRange.KeyThumbLoader) callback).isAbandoned())) {
            flushKeyFrames(ret, pushEnd, callback, startTime);
        }
    }

    /**
     * Returns the new pushEnd. With a null callback it returns pushEnd unchanged and adds nothing.
     */
    public final int flushKeyFrames(List<KeyItem> ret, int pushEnd, KeyFrameCallback callback, long startTime) {
        int res = pushEnd;
        if (callback != null) {
            // Nothing was collected, so the frame at startTime is decoded. Its time is the
            // decoder's actual position, and it is sent alone as item 0.
            if (((LinkedList<KeyItem>) ret).size() == 0) {
                ((SimpleFFThumbDecoder) decoder).seekTo(startTime, 0);
                Bitmap frame = ((SimpleFFThumbDecoder) decoder).captureFrame();
                ret.add(new KeyItem(frame, ((SimpleFFThumbDecoder) decoder).getCurrentPosition(), getScale(startTime)));

                res = 0;
                KeyItem keyItem = ret.get(res);
                ((ThumbClient.AlignThumbRange.KeyThumbLoader) callback).sendKeyThumb(keyItem);
            } else {
                // Everything after pushEnd goes out as the final batch; if pushEnd is already the
                // last index, the count is 0.
                int batchSize = ret.size() - 1 - pushEnd;
                ((ThumbClient.AlignThumbRange.KeyThumbLoader) callback).onKeyThumbs(ret, pushEnd + 1, batchSize, true);
                res = ret.size() - 1;
            }
        }
        return res;
    }

    @Override
    public final void fillAccurateFrames(List ret, long startTime, long endTime, long frameGap, AccurateCallback callback) {
        if (!ret.isEmpty()) {
            throw new IllegalArgumentException("ret should be an empty list.");
        }

        if (startTime > endTime || frameGap <= 0) {
            throw new IllegalArgumentException("s->" + startTime + " e->" + endTime + " g->" + frameGap + " no->" + 1);
        }

        System.currentTimeMillis();
        System.currentTimeMillis();
        // seekTime is the decoder's reported position after seeking to startTime; each requested
        // time up to it maps to that frame.
        long seekTime = ((SimpleFFThumbDecoder) decoder).seekTo(startTime, 5);

        // ct is the next requested time not yet given an item.
        long ct = startTime;

        int pushEnd = -1;

        while (!(callback != null && ((ThumbClient.AlignThumbRange.AbandonableBase) callback).isAbandoned())) {
            if (ct >= endTime) {
                break;
            }

            // The inner loop fills every requested time from ct up to seekTime, then the decoder
            // seeks to the next requested time.
            if (!((SimpleFFThumbDecoder) decoder).isReachEnd()) {

                // calSt keeps the old position, so the check at 387 can confirm that the next seek
                // moved forward.
                long calSt = seekTime;
                SimpleFFThumbDecoder dec = (SimpleFFThumbDecoder) decoder;

                long ctt = ct;
                // The frame is captured lazily, only when the callback does not already have a
                // thumb, and the one bitmap is shared by all items at this position.
                Bitmap frame = null;
                while (true) {
                    if (callback != null && ((ThumbClient.AlignThumbRange.AbandonableBase) callback).isAbandoned()) {
                        break;
                    }
                    if (ctt >= endTime) {
                        break;
                    }
                    if (ctt > seekTime) {
                        break;
                    }
                    if (callback == null || !((ThumbClient.AlignThumbRange.AlignThumbLoader) callback).loadAlignThumb(ctt, seekTime)) {
                        if (frame == null) {
                            frame = dec.captureFrame();
                        }
                        AccurateItem accurateItem = new AccurateItem(frame, seekTime, ctt, getScale(seekTime));
                        ((LinkedList) ret).add(accurateItem);
                    } else {
                        AccurateItem accurateItem = new AccurateItem(null, seekTime, ctt, 0);
                        ((LinkedList) ret).add(accurateItem);
                    }

                    ctt += (frameGap);


                    if (callback != null) {
                        int gap = ((LinkedList) ret).size() - 1 - pushEnd;
                        // Any size modulo 1 is zero, so each new item is sent as a batch of one
                        // right away and pushEnd follows it.
                        if (ret.size() % 1 == 0) {
                            ((ThumbClient.AlignThumbRange.AlignThumbLoader) callback).onAlignThumbs(ret, pushEnd + 1, gap);
                            pushEnd = ret.size() - 1;
                        } else {
                            if (!(ctt < endTime)) {
                                gap = ret.size() - 1 - pushEnd;
                                ((ThumbClient.AlignThumbRange.AlignThumbLoader) callback).onAlignThumbs(ret, pushEnd + 1, gap);
                                pushEnd = ret.size() - 1;
                            }
                        }
                    }
                }
                ct = ctt;

                if (!(ctt < endTime)) {
                    break;
                }

                System.currentTimeMillis();
                // The next seek targets the first unserved time; a position that does not move
                // past calSt throws instead of looping.
                seekTime = ((SimpleFFThumbDecoder) decoder).seekTo(ctt, 4);

                if (!(seekTime > calSt)) {
                    throw new RuntimeException("");
                }
            } else {
                // Once the decoder reports its end, every remaining requested time maps to the
                // current position and is sent as one batch.
                Bitmap frame = null;
                for (long i = ct; i < endTime; i += frameGap) {
                    if (callback == null || !((ThumbClient.AlignThumbRange.AlignThumbLoader) callback).loadAlignThumb(i, seekTime)) {
                        if (frame == null) {
                            frame = ((SimpleFFThumbDecoder) decoder).captureFrame();
                        }
                        float scale0 = getScale(seekTime);
                        AccurateItem accurateItem = new AccurateItem(frame, seekTime, i, scale0);
                        ((LinkedList) ret).add(accurateItem);
                    } else {
                        AccurateItem accurateItem = new AccurateItem(null, seekTime, i, 0);
                        ((LinkedList) ret).add(accurateItem);
                    }
                }

                if (callback != null) {
                    int gap = ((LinkedList) ret).size() - 1 - pushEnd;
                    ((ThumbClient.AlignThumbRange.AlignThumbLoader) callback).onAlignThumbs(ret, pushEnd + 1, gap);
                }
                break;
            }
        }
    }

    /**
     * seekTime is not used; the value is always the extractor's rotation degree.
     */
    public final float getScale(long seekTime) {
        return ((SimpleFFThumbDecoder) decoder).extractor.rotDegree;
    }


    @Override
    public final void release() {
        ((SimpleFFThumbDecoder) decoder).release();
    }

    /**
     * Reports the decoder's average key-frame gap.
     */
    @Override
    public final long getDuration() {
        return ((SimpleFFThumbDecoder) decoder).getAvgKeyFrameGap();
    }
}
