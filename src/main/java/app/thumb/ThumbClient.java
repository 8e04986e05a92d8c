/*
 * Keeps thumbnails for one media path and thumbnail area, and extracts the missing ones in the
 * background. scheduleRange records the requested range, cancels the previous task and submits an
 * ExtractTask to the manager's executor. AlignThumbRange holds one slot per alignment step over
 * the range, plus a map of key-frame thumbs by real frame time. It reuses entries from the
 * manager's decoder cache and fills the remaining slots through a ThumbProvider's key and accurate
 * callbacks. Chosen thumbs are retained, posted to the manager and evicted again afterwards.
 * shutdown sets stopRequested under lock, and checkBrake turns that flag into a BrakeException at
 * fixed checkpoints.
 */
package app.thumb;

import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.o_2;

import app.util2.DeepEquals;

import app.media.BitmapDecoder;

import androidx.core.util.Supplier;

import thumbcache.ThumbCache;

import videothumb.ThumbProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public final class ThumbClient {

    /**
     * Shared by every instance; each construction takes the current value as its id and then
     * increments it.
     */
    public static int instanceCount;

    public final int id = instanceCount++;
    public final String tag = "ThumbClient " + id;
    /**
     * Key under which this client's entries are stored in the decoder cache and range cache;
     * equals compares it with DeepEquals.
     */
    public final Object path;
    public final int thumbArea;
    public final ThumbManager client;
    /**
     * doReuseExtractAndNotify tries these in list order and keeps the first provider whose init
     * succeeds.
     */
    public final List<Supplier<ThumbProvider>> thumbSources;
    /**
     * Overwritten by each accepted scheduleRange call, and part of equals and hashCode.
     */
    public final RangeAndGap rangeAndGap = new RangeAndGap();

    public ThumbCallback listener;
    /**
     * Future of the most recently submitted ExtractTask; cancelPending and shutdown cancel it with
     * interruption and clear it.
     */
    public Future pendingTask;

    /** guarded by lock */
    public boolean stopRequested;

    public boolean paused;

    public boolean abandoned;

    /**
     * Zero-length array used only as the monitor that guards stopRequested, shared by checkBrake,
     * isAbandoned and shutdown.
     */
    public final int[] lock = new int[0];

    public final AlignThumbRange alignRange;

    public ThumbClient(ThumbManager manager, Object path, List<Supplier<ThumbProvider>> thumbSources, int thumbArea) {
        this.client = manager;
        this.path = path;
        this.thumbSources = thumbSources;
        this.thumbArea = thumbArea;

        alignRange = new AlignThumbRange();
    }

    /**
     * Rounds up to the next multiple of gap; for example 2500 with gap 1000 becomes 3500, then
     * 3000, while 3000 stays unchanged. gap must be non-zero.
     */
    public static long alignUp(long value, long gap) {
        if (value % gap != 0) {
            value += gap;
            value = value / gap * gap;
        }
        return value;
    }

    public void cancelPending() {
        Looper.myLooper();

        if (pendingTask != null) {
            // Passing true allows a running task to be interrupted; the field is cleared so a
            // later call finds nothing to cancel.
            pendingTask.cancel(true);
            pendingTask = null;
        }
    }

    public void checkNotAbandoned() {
        if (abandoned) {
            throw new IllegalStateException(tag + " has been abandoned.");
        }
        Looper.myLooper();
    }

    /**
     * Accepts an empty range (end equal to start) but rejects a reversed range or a gap of zero or
     * less; the same gap is passed as both the thumb gap and the alignment gap.
     */
    public void scheduleRange(long start, long end, long gap) {
        checkNotAbandoned();

        if (end < start || gap <= 0) {
            throw new IllegalArgumentException("s->" + start
                    + " e->" + end + " g->" + gap
                    + " eg->" + gap
            );
        }
        rangeAndGap.start = start;
        rangeAndGap.end = end;
        rangeAndGap.gap = gap;
        // Cancels the previous task before submitting, so each client has at most one pending task
        // through this field.
        cancelPending();
        pendingTask = client.executor.submit(new ThumbTasks.ExtractTask(this, start, end, gap, gap));
    }

    /**
     * Per-client alignment state: slots starting at alignStart and spaced alignGap apart up to
     * alignEnd (exclusive), key-frame thumbs keyed by real time, and the two provider callbacks
     * that fill them. reuseOrAlign is synchronized on this range, and so is clearThumbs.
     */
    public final class AlignThumbRange {

        /** related to alignGap */
        public long alignStart = 0;
        public long alignEnd = 0;
        public long alignGap;

        /** always contain thumbnail for the whole range,
         * even if those may have no source when align loader can't catch up. */
        public final LinkedList<Thumb> alignThumbs;
        /**
         * Number of slots holding a source; the loaders and collectMissingThumbs increment it,
         * trimming decrements it, and clearThumbs resets it. reuseOrAlign compares it with
         * alignThumbs.size() to detect a fully filled range.
         */
        public int alignThumbCnt;
        /**
         * Key-frame thumbs keyed by the frame's real time, filled by KeyThumbLoader and released
         * by reuseOrAlign when they fall outside the range.
         */
        public final TreeMap<Long , Thumb> thumbsByTime;


        public final KeyThumbLoader keyRange;
        public final AlignThumbLoader alignLoader;

        /**
         * Set by alignThumbsAndNotify, and cleared in doReuseExtractAndNotify when the alignment
         * gap is not shorter than the duration.
         */
        public boolean fullyAligned;

        // The client this range belongs to, for the tasks that only hold the range.
        public final ThumbClient owner = ThumbClient.this;

        public AlignThumbRange() {
            // power-of-two multiple of a millisecond derived from one second
            long millis = TimeUnit.SECONDS.toMicros(1) / 1000;
            long gap = 1000;
            if (millis >= 1) {
                int shift = 0;
                while (millis != 1) {
                    millis >>= 1;
                    shift++;
                }
                // Trace: one second is 1,000,000 microseconds, so millis is 1000, which halves
                // nine times to 1. Since + binds tighter than <<, this is 1 << 10, giving a gap of
                // 1000 * 1024 = 1,024,000, a value that alignGapFor maps to itself.
                gap = 1000 * (millis << shift + 1);
            }
            alignGap = gap;
            alignThumbs = new LinkedList<>();
            alignThumbCnt = 0;
            thumbsByTime = new TreeMap<>();
            keyRange = new KeyThumbLoader();
            alignLoader = new AlignThumbLoader();
        }

        /**
         * Receives key frames from ThumbProvider.fillKeyFrames and stores them in thumbsByTime, or
         * sends a single one straight to the manager.
         */
        public final class KeyThumbLoader extends AbandonableBase implements ThumbProvider.KeyFrameCallback {

            /**
             * if true, only send  first thumb to preview.
             */
            public boolean exactKeys;

            @NonNull
            public Thumb fetchKeyThumb(@NonNull ThumbProvider.KeyItem item) {
                ThumbCache.Entry entry;
                ThumbCache decoder = client.decoder;
                try {
                    decoder.lock();

                    entry = decoder.remove(path, thumbArea, item.frameTime);

                    if (null != entry) {
                        // The cache already holds a different bitmap for this time, so the freshly
                        // decoded frame is recycled and the cached one is used instead.
                        if (entry.value != item.frame) {
                            BitmapDecoder.recycleBitmap(item.frame);
                        }
                    } else {
                        entry = decoder.putKey(path, thumbArea, item.frameTime, item.frame);
                        entry.payload = item.scale;
                    }
                }finally {
                    decoder.unlock();
                }
                Thumb ret = new Thumb(Long.MIN_VALUE, Long.MIN_VALUE);
                ret.assign(entry, item.frameTime, item.scale);

                return ret;
            }

            @Override
            public boolean loadKeyThumb(long time) {
                if (!thumbsByTime.containsKey(time)) {
                    final ThumbCache decoder = client.decoder;
                    ThumbCache.Entry entry = decoder.remove(path, thumbArea, time);
                    if (null != entry) {
                        float scale = 0;
                        if (entry.payload instanceof Float) {
                            scale = (float) entry.payload;
                        }
                        Thumb thumb = new Thumb();
                        thumb.assign(entry, time, scale);
                        thumbsByTime.put(time, thumb);
                    }

                    return entry != null;
                } else {
                    return true;
                }

            }

            @Override
            public void sendKeyThumb(@NonNull ThumbProvider.KeyItem item) {
                Thumb thumb = fetchKeyThumb(item);

                List<Thumb> thumbList = Collections.singletonList(thumb);

                for (Thumb t : thumbList) {
                    // Each retain here is matched by releaseList, either after the posted
                    // DispatchRunnable runs or at once when post returns false.
                    t.source.retain();
                }

                if (!client.post(() -> { new DispatchRunnable(this, thumbList, 0).run(); releaseList(thumbList); })) {
                    releaseList(thumbList);
                }

                // This evict comes after the retain and post above.
                thumb.source.evict();

            }

            @Override
            public void onKeyThumbs(final List<ThumbProvider.KeyItem> itemList, final int start, final int cnt, final boolean last) {
                if (!(cnt > 0)) {
                    throw new RuntimeException("");
                }
                for (int i = 0 ; i < cnt ; i++) {
                    ThumbProvider.KeyItem item = ((LinkedList<ThumbProvider.KeyItem>) itemList).get(start + i);
                    if (!(item != null)) {
                        throw new RuntimeException("");
                    }

                    if (null != item.frame) {
                        Thumb thumb = fetchKeyThumb(item);
                        thumbsByTime.put(thumb.realTime, thumb);
                    }
                }
                // On the first batch of an unfinished exact extraction, the earliest key thumb is
                // posted at once as a preview, using the same retain and release pairing as
                // sendKeyThumb.
                if (!last && start == 0 && exactKeys) {
                    List<Thumb> thumbList = Collections.singletonList(thumbsByTime.firstEntry().getValue());

                    for (Thumb t : thumbList) {
                        t.source.retain();
                    }

                    if (!client.post(() -> { new DispatchRunnable(this, thumbList, 0).run(); releaseList(thumbList); })) {
                        releaseList(thumbList);
                    }
                }
            }
        }

        /**
         * Receives exact frames from ThumbProvider.fillAccurateFrames and writes them into the
         * existing slots, indexed by forTime.
         */
        public final class AlignThumbLoader extends AbandonableBase implements ThumbProvider.AccurateCallback {

            @Override
            public boolean loadAlignThumb(long forTime, long realTime) {
                System.currentTimeMillis();

                Thumb target = getThumbAt(forTime);
                if (!(target != null)) {
                    throw new RuntimeException("");
                }

                if (target.hasSource()) {
                    return true;
                }

                ThumbCache.Entry entry = client.decoder.remove(path, thumbArea, realTime);
                if (null != entry) {
                    float scale = 0;
                    if (entry.payload instanceof Float) {
                        scale = (float) entry.payload;
                    }

                    target.assign(entry, realTime, scale);

                    alignThumbCnt++;

                    // Records the slot's start against its real frame time, so
                    // collectMissingThumbs can find the entry later by path and slot start.
                    thisClient().client.rangeCache.addRange(path, target.start, target.realTime);

                    return true;
                } else {
                   return false;
                }
            }

            @Override
            public void onAlignThumbs(List<ThumbProvider.AccurateItem> itemList, int start, int cnt) {
                System.currentTimeMillis();
                final ThumbCache decoder = client.decoder;
                for (int i = 0; i < cnt ; i++) {
                    ThumbProvider.AccurateItem item = ((LinkedList<ThumbProvider.AccurateItem>) itemList).get(start + i);
                    if (!(item != null)) {
                        throw new RuntimeException("");
                    }

                    Thumb target = getThumbAt(item.forTime);

                    if (null == item.frame) {
                        o_2.c(target::evict);
                    } else {
                        ThumbCache.Entry entry;
                        try {
                            decoder.lock();
                            // first, remove old, then there's no bitmap leak.
                            entry = decoder.remove(path, thumbArea, item.frameTime);

                            if (null != entry) {
                                if (entry.value != item.frame) {
                                    BitmapDecoder.recycleBitmap(item.frame);
                                }
                            } else {
                                entry = decoder.putKey(path, thumbArea, item.frameTime, item.frame);
                                entry.payload = item.scale;
                            }
                        } finally {
                            decoder.unlock();
                        }

                        float scale = 0;
                        if (entry.payload instanceof Float) {
                            scale = (float) entry.payload;
                        }
                        target.assign(entry, item.frameTime, scale);

                        alignThumbCnt++;

                        thisClient().client.rangeCache.addRange(path, target.start, target.realTime);
                    }
                }
            }
        }

        public abstract class AbandonableBase {

            // The client the loader works for, for tasks that only hold the loader.
            public final ThumbClient owner = ThumbClient.this;

            public boolean isAbandoned() {
                synchronized (lock) {
                    return stopRequested;
                }
            }
        }

        /**
         * Rules after every rebuild or extraction: 0 <= alignStart <= alignEnd; alignGap is a
         * power-of-two number of milliseconds; both ends are multiples of alignGap; and there is
         * exactly one slot per step.
         */
        public void checkInvariants() {
            if (!(alignEnd >= alignStart && alignStart >= 0)) {
                throw new RuntimeException("");
            }
            if (!(alignGapFor(alignGap) == alignGap)) {
                throw new RuntimeException("");
            }
            if (!(alignStart / alignGap * alignGap == alignStart)) {
                throw new RuntimeException("");
            }
            if (!(alignUp(alignEnd, alignGap) == alignEnd)) {
                throw new RuntimeException("");
            }
            if (!((alignEnd - alignStart) % alignGap == 0)) {
                throw new RuntimeException("");
            }
            if (!(alignThumbs.size() == (alignEnd - alignStart) / alignGap)) {
                throw new RuntimeException("");
            }
        }

        /**
         * Floors forTime to the alignment gap and counts steps from alignStart; for example, with
         * alignStart 2,048,000 and gap 1,024,000, forTime 3,500,000 floors to 3,072,000 and gives
         * index 1. Times outside the range make get throw.
         */
        public Thumb getThumbAt(long forTime) {
            long i = (forTime / alignGap * alignGap - alignStart) / alignGap;
            return alignThumbs.get((int) i);
        }

        /**
         * Runs key-frame extraction with keyRange as the callback and the given exact flag, then
         * stops with BrakeException if shutdown was requested. Returns how many items are left in
         * the provider-filled list.
         */
        public int extractKey(final ThumbProvider thumbExtractor,
                               final long  s, final long e,
                               final long currentGap, final boolean exact) {
            System.currentTimeMillis();

            LinkedList<ThumbProvider.KeyItem> keyThumb = new LinkedList<>();

            System.currentTimeMillis();
            keyRange.exactKeys = exact;
            thumbExtractor.fillKeyFrames(keyThumb, s, e, currentGap, keyRange);

            checkBrake("brake while extracting key thumb.");

            return keyThumb.size();
        }

        /**
         * Returns false without calling the provider when every slot is already filled. Otherwise
         * it asks for exact frames over the span from the first missing slot's start to the last
         * one's end.
         */
        public boolean extractAccurate(ThumbProvider thumbExtractor, List<Thumb> notFilled) {
            System.currentTimeMillis();

            if (notFilled.isEmpty()) {
                checkInvariants();
                return false;
            }

            Thumb first = notFilled.get(0);
            final Thumb last = notFilled.get(notFilled.size() - 1);

            final long s = first.start;
            // The notFilled slots keep the alignThumbs order, so this is the end of the last
            // missing slot; the span may include filled slots in between.
            final long e = last.start + last.gap;

            if (!((e - s) % alignGap == 0)) {
                throw new RuntimeException("");
            }
            // This local list shadows the alignThumbs field, which stays unchanged here; only the
            // provider fills it.
            LinkedList<ThumbProvider.AccurateItem> alignThumbs = new LinkedList<>();
            System.currentTimeMillis();
            thumbExtractor.fillAccurateFrames(alignThumbs, s, e, alignGap, alignLoader);

            checkInvariants();
            checkBrake("brake while extracting accurate thumb.");

            return true;
        }

        /**
         * @param start    start time in us
         * @param end      end time in us, exclusive
         * @param gap      thumb interval (seek to time n * gap and decode frame)
         * @param alignGap align gap (n * alignGap where n is integer).
         */
        public synchronized void reuseOrAlign(long start, long end, long gap, long alignGap) {
            // Negative starts are rejected because checkInvariants requires alignStart >= 0.
            if (start < 0 || end < start || gap <= 0 || alignGap <= 0) {
                throw new IllegalArgumentException(start + " " + end + " " + gap + " " + alignGap);
            }
            System.currentTimeMillis();

            long oldStart = this.alignStart;
            final long oldEnd = this.alignEnd;
            final long oldGap = this.alignGap;

            // Example: start 2,500,000, end 5,100,000 and alignGap 1,500,000 give newGap
            // 1,024,000, newStart 2,048,000 and newEnd 5,120,000, which is three slots.
            long newGap = alignGapFor(alignGap);

            long newStart = start / newGap * newGap;
            long newEnd = alignUp(end, newGap);

            // Same layout with every slot filled: nothing is extracted and the stored thumbs are
            // only sent again.
            if (oldStart == newStart && oldEnd == newEnd && oldGap == newGap &&
                    alignThumbs.size() == alignThumbCnt) {
                checkInvariants();
                alignThumbsAndNotify(start, end, gap, true);
                return;
            }

            // Half-open ranges overlap only when each one starts before the other ends; ranges
            // that merely touch are rebuilt from scratch.
            boolean overLap = (newStart < oldEnd && newEnd > oldStart);
            if (!overLap) {
                this.alignStart = newStart;
                this.alignEnd = newEnd;
                this.alignGap = newGap;
                rebuildAlignThumbs();

                doReuseExtractAndNotify(start, end, gap, alignGap, true);
                return;
            }

            // The fields still hold the old range at this point, so key thumbs are dropped against
            // the old bounds, not the new ones.
            Iterator<Map.Entry<Long , Thumb>> itr = thumbsByTime.entrySet().iterator();
            while (itr.hasNext()) {
                Map.Entry<Long , Thumb> entry = itr.next();
                Thumb t = entry.getValue();
                if (t.realTime < this.alignStart || t.realTime > this.alignEnd) {
                    t.source.evict();
                    itr.remove();
                }
            }

            // Slots before newStart are removed by stepping from oldStart in old-gap steps. For
            // example, oldStart 0, newStart 2,048,000 and gap 1,024,000 clear two slots.
            if (oldStart < newStart) {
                if (!((newStart - oldStart) % Math.min(oldGap, newGap) == 0)) {
                    throw new RuntimeException("");
                }

                while (oldStart < newStart) {
                    // takeThumb indexes by the old alignStart and alignGap and only nulls the
                    // slot, so later indices stay valid until the null slots are removed below.
                    Thumb t = takeThumb(oldStart);
                    if (t.hasSource()) {
                        t.source.evict();
                        alignThumbCnt--;
                    }
                    oldStart += oldGap;
                }
            }

            if (newEnd < oldEnd) {
                if (!((oldEnd - newEnd) % Math.min(oldGap, newGap) == 0)) {
                    throw new RuntimeException("");
                }

                // Walks down from the last old slot to newEnd, so slots past the new end are
                // cleared in the same way.
                long time = oldEnd - oldGap;
                while (time >= newEnd) {
                    Thumb t = takeThumb(time);
                    final ThumbCache.Entry entry = t.source;
                    if (entry != null) {
                        entry.evict();
                        alignThumbCnt--;
                    }
                    time -= oldGap;
                }
            }

            // When the gap changes, slots whose start is not a multiple of the new gap cannot
            // stay; slots already nulled by trimming are skipped.
            if (oldGap != newGap) {
                final int cnt = alignThumbs.size();
                for (int i = 0; i < cnt ; i++) {
                    Thumb aligned = alignThumbs.get(i);
                    if (aligned == null) {
                        continue;
                    }
                    // delete align thumb when their start time is not integral multiple of new align gap.
                    if (aligned.start % newGap != 0) {
                        alignThumbs.set(i, null);
                        if (aligned.hasSource()) {
                            aligned.source.evict();
                            alignThumbCnt--;
                        }
                    }
                }
            }

            // Compacts the list so only the surviving slots remain, still in start order.
            Iterator<Thumb> thumbItr = alignThumbs.iterator();
            while (thumbItr.hasNext()) {
                if (null == thumbItr.next()) {
                    thumbItr.remove();
                }
            }

            // Nothing survived, so the range is rebuilt and a full extraction runs, as in the
            // no-overlap case.
            if (alignThumbs.isEmpty()) {
                this.alignStart = newStart;
                this.alignEnd = newEnd;
                this.alignGap = newGap;
                rebuildAlignThumbs();
                doReuseExtractAndNotify(start, end, gap, alignGap, true);
                return;
            }

            // Merges the survivors into the new grid. Before each survivor, new empty slots are
            // inserted from s up to its start; each survivor gets newGap; after the last survivor,
            // the grid is padded to newEnd. For example, survivors at 2,048,000 and 3,072,000 with
            // a new range from 1,024,000 to 5,120,000 get 1,024,000 added in front and 4,096,000
            // added at the end.
            int i = 0;
            Thumb aligned = alignThumbs.get(i);
            for (long s = newStart; s < newEnd; ) {
                // pad front
                while (s < aligned.start) {
                    alignThumbs.add(i, new Thumb(s, newGap));
                    s += newGap;
                    i++;
                }

                aligned.gap = newGap;

                s += newGap;
                ++i;

                if (i < alignThumbs.size()) {
                    aligned = alignThumbs.get(i);
                } else {
                    // pad end
                    while (s < newEnd) {
                        alignThumbs.add(alignThumbs.size(), new Thumb(s, newGap));
                        s += newGap;
                    }
                    break;
                }
            }

            // The fields are updated only after the merge, because takeThumb and the trimming
            // loops above depend on the old values.
            this.alignStart = newStart;
            this.alignEnd = newEnd;
            this.alignGap = newGap;

            // Passes false so that no key-frame pass is forced; the survivors are kept and only
            // missing slots are extracted.
            doReuseExtractAndNotify(start, end, gap, alignGap, false);
        }

        /**
         * Evicts all held sources, then creates one empty slot per alignment step over the current
         * range; the fields must already hold the new range.
         */
        public void rebuildAlignThumbs() {
            System.currentTimeMillis();

            clearThumbs();

            if (!((alignEnd - alignStart) % alignGap == 0)) {
                throw new RuntimeException("");
            }

            alignThumbs.clear();

            thumbsByTime.clear();

            // alignStart is already a multiple of alignGap, so this is (alignEnd - alignStart) /
            // alignGap. For example, 2,048,000 to 5,120,000 with gap 1,024,000 gives 3 slots.
            int cnt = (alignEnd == alignStart ? 0 : (int) Math.ceil((alignEnd - alignStart / alignGap * alignGap) * 1.0 / alignGap));

            for (int i = 0; i < cnt; i++) {
                alignThumbs.add(new Thumb(alignStart + alignGap * i, alignGap));
            }

        }

        /**
         * Nulls the slot in place and returns what it held; the list keeps its size, so the
         * indices of other slots do not change.
         */
        public Thumb takeThumb(long time) {
            int idx = (int) ((time / alignGap * alignGap - alignStart) / alignGap);
            Thumb removed = alignThumbs.set(idx, null);
            return removed;
        }

        /**
         * Picks at most one filled slot per request gap from s to e and posts them to NotifyTask.
         * unaligned is passed to NotifyTask unchanged. When the range is empty or no slot is
         * filled, it logs and sends nothing.
         */
        public void alignThumbsAndNotify(long s, long e, long gap, boolean unaligned) {
            fullyAligned = true;
            System.currentTimeMillis();

            if (e <= s || alignThumbCnt == 0) {
                Log.e(tag, "s:" + s + " e:" + e + " alignThumbCnt->" + alignThumbCnt);
                return;
            }


            // send aligned frames.
            List<Thumb> aligned = new ArrayList<>();

            final long alignedEnd = alignUp(e, gap);

            // Example: s 0, e 3,000,000, gap 1,000,000, alignStart 0, alignGap 1,024,000, all
            // slots filled: picks slots at 0, 1,024,000 and 2,048,000, then x reaches 3,072,000,
            // which is past the aligned end of 3,000,000.
            for (long x = s / gap * gap; x < alignedEnd; ) {
                Thumb k = null;
                Runnable onOffset = new Runnable() {
                    @Override
                    public void run() {
                        // invoked for each skipped thumb without a source
                    }
                };

                if (x < alignEnd) {

                    final int size = alignThumbs.size();

                    long offsetVal = (x >= alignStart ? x : alignStart);

                    // Rounds x up to a slot boundary and then scans forward for the first slot
                    // with a source; if none is found, k stays null and the walk ends.
                    int idx = (int) ((alignUp(offsetVal, alignGap) - alignStart) / alignGap);

                    for (; idx < size; idx++) {
                        Thumb candidate = alignThumbs.get(idx);
                        if (candidate.hasSource()) {
                            k = candidate;
                            break;
                        }
                        onOffset.run();
                    }
                }

                if (null == k) {
                    break;
                }
                aligned.add(k);

                // Jumps past both the request gap and the chosen slot's end, so no slot is picked
                // twice even when alignGap is larger than gap.
                x = Math.max(x + gap, k.start + k.gap);
            }


            Runnable decodeTask = new Runnable() {
                @Override
                public void run() {
                    for (Thumb t : aligned) {
                        BitmapRecycler.decodeSource(t.source);
                    }
                }
            };


            o_2.c(decodeTask);

            for (Thumb t : aligned) {
                t.source.retain();
            }

            // Same pairing as elsewhere: the retained list is released after NotifyTask runs, or
            // at once if post returns false.
            if (!client.post(() -> { new NotifyTask(this, unaligned, aligned).run(); releaseList(aligned); })) {
                releaseList(aligned);
            }
        }

        /**
         * Collects key thumbs across the range, one step at a time, and posts them to
         * DispatchTask; nothing is collected when thumbsByTime is empty.
         */
        public void releaseThumbs(long s, long e, long gap) {
            List<Thumb> oldThumbs = new ArrayList<>();
            if (!thumbsByTime.isEmpty()) {
                for (long i = s / gap * gap; i < e; ) {
                    // Takes the first key thumb at or after i. When none is left, it takes the
                    // last one before i and stops; the map is not empty here, so that lookup finds
                    // an entry.
                    Map.Entry<Long , Thumb> entry = thumbsByTime.ceilingEntry(i);
                    if (entry == null) {
                        entry = thumbsByTime.floorEntry(i);
                        if (entry == null) {
                            throw new IllegalStateException("should not reach here!");
                        }
                        oldThumbs.add(entry.getValue());
                        break;
                    }
                    Thumb tm = entry.getValue();
                    oldThumbs.add(tm);

                    i = Math.max(i + gap, tm.realTime);
                }
            }

            for (Thumb t : oldThumbs) {
                t.source.retain();
            }

            if (!client.post(() -> { new DispatchTask(this, oldThumbs, 0).run(); releaseList(oldThumbs); })) {
                releaseList(oldThumbs);
            }
        }

        /**
         * For each empty slot, asks the range cache which frame time it was last filled from and
         * reuses that cache entry when there is one. Returns the slots that are still empty, in
         * slot order.
         */
        public List<Thumb> collectMissingThumbs() {
            System.currentTimeMillis();
            final RangeCache thumbKeyCache = client.rangeCache;
            final ThumbCache decoder = client.decoder;
            List<Thumb> notFilled = new ArrayList<>();

            for (final Thumb t : alignThumbs) {
                // exact frame of required timeStamp
                if (!t.hasSource()) {

                    long key;
                    // The query entry comes from the cache's pool and goes back before the lock is
                    // released, so lookups by different clients do not share it.
                    synchronized (thumbKeyCache) {
                        RangeCache.RangeEntry query = thumbKeyCache.entries.acquire();
                        query.value = path;
                        query.start = t.start;
                        RangeCache.RangeKey mapping = (RangeCache.RangeKey) thumbKeyCache.evictor.get(query);
                        thumbKeyCache.entries.release(query);
                        // Long.MIN_VALUE means that no range was recorded for this slot's start.
                        key = mapping == null ? Long.MIN_VALUE : mapping.gap;
                    }

                    if (key != Long.MIN_VALUE) {
                        ThumbCache.Entry entry = decoder.remove(path, thumbArea, key);
                        if (null != entry) {
                            float scale;

                            if (entry.payload instanceof Float) {
                                scale = (float) entry.payload;
                            } else {
                                scale = 0;
                            }

                            t.assign(entry, key, scale);

                            alignThumbCnt++;
                            continue;
                        }
                    }

                    notFilled.add(t);

                }

                // Checked once per slot, filled or not, so shutdown stops long scans between
                // slots.
                checkBrake("brake while get thumb from pool.");
            }

            return notFilled;
        }

        /**
         * Evicts the source of each thumb in the list, skipping thumbs without one; this balances
         * the retain done before each post.
         */
        public void releaseList(List<Thumb> tobeRelease) {
            for (Thumb t : tobeRelease) {
                ThumbCache.Entry entry = t.source;
                if (entry != null) {
                    entry.evict();
                }
            }
        }

        /**
         * Evicts every held source and empties the key map. The slot list itself is left to
         * rebuildAlignThumbs, which clears it right after this call.
         */
        public synchronized void clearThumbs() {
            for (Thumb  t : alignThumbs) {
                if (t.hasSource()) {
                    t.source.evict();
                }
            }
            alignThumbCnt = 0;

            for (Map.Entry<Long , Thumb> entry : thumbsByTime.entrySet()) {
                Thumb t = entry.getValue();
                t.source.evict();
            }
            thumbsByTime.clear();
        }

        @NonNull
        @Override
        public String toString() {
            return "AlignThumbRange{" +
                    "alignStart=" + alignStart +
                    ", alignEnd=" + alignEnd +
                    ", alignGap=" + alignGap +
                    ", alignThumbs=" + alignThumbs +
                    ", alignThumbCnt=" + alignThumbCnt +
                    '}';
        }

        /** Rounds the gap down to a power-of-two multiple of a millisecond, at least one millisecond. */
        public long alignGapFor(long gap) {
            // Example: gap 1,500,000 gives millis 1500, which halves ten times to 1, so the result
            // is 1024 * 1000 = 1,024,000. Gaps below 1000 become 1000.
            long millis = gap / 1000;
            if (millis < 1) {
                return 1000;
            }
            int shift = 0;
            while (millis != 1) {
                millis >>= 1;
                shift++;
            }
            return (millis << shift) * 1000;
        }

        private ThumbClient thisClient() {
            return ThumbClient.this;
        }

        /**
         * Runs one extraction pass with the first provider that initialises. reuse forces a
         * key-frame pass with exact keys. When the alignment gap ge is shorter than the duration,
         * a cache scan and an accurate pass follow; otherwise only key frames are extracted. The
         * provider is released even when BrakeException ends the pass.
         */
        public void doReuseExtractAndNotify(long s, long e, long gap, long ge, boolean reuse) {
            System.currentTimeMillis();
            ThumbProvider thumbExtractor = null;
            try {
                for (Supplier<ThumbProvider> supplier : thumbSources) {
                    thumbExtractor = supplier.get();
                    if (thumbExtractor.init(thumbArea)) {
                        break;
                    }
                    // A provider whose init fails is released before the next supplier is tried.
                    thumbExtractor.release();
                    thumbExtractor = null;
                }
                if (thumbExtractor == null) {
                    Log.e(tag, "doReuseExtractAndNotify: all thumbExtractor init failed.");
                    // Returning here skips checkInvariants, since nothing was changed.
                    return;
                }

                boolean reused = false;
                if (reuse) {
                    // try to reuse previous key frames.
                    extractKey(thumbExtractor, s, e, gap, true);
                    releaseThumbs(s, e, gap);
                    reused = true;
                }


                final long duration = thumbExtractor.getDuration();

                if (ge < duration) {
                    long gapMedian = Long.MAX_VALUE;
                    if (!reused) {
                        if (!thumbsByTime.isEmpty()) {
                            Long f = thumbsByTime.firstKey();
                            // Average spacing of key frames over the duration; for example, keys
                            // at 0 and 4,000,000 with a duration of 10,000,000 give 7,000,000. An
                            // empty map leaves it at Long.MAX_VALUE, which passes the check below.
                            gapMedian = (long) ((thumbsByTime.lastKey() + duration - f)
                                    * 1.0 / thumbsByTime.size());
                        }
                        if (!fullyAligned && gapMedian > duration) {
                            extractKey(thumbExtractor, s, e, ge, false);
                            releaseThumbs(s, e, gap);
                            reused = true;
                        }
                    }

                    // When the range was already aligned, the current slots are sent before the
                    // accurate pass, and sent again after it.
                    if (!reused && fullyAligned) {
                        alignThumbsAndNotify(s, e, gap, false);
                    }

                    List<Thumb> notFilled = collectMissingThumbs();
                    extractAccurate(thumbExtractor, notFilled);

                    alignThumbsAndNotify(s, e, gap, true);
                } else {
                    // Always leaves fullyAligned false, so a later pass cannot take the early-send
                    // path above.
                    fullyAligned = fullyAligned && false;
                    if (!reused) {
                        extractKey(thumbExtractor, s, e, ge, false);
                        releaseThumbs(s, e, gap);
                    }
                }
            } finally {
                if (thumbExtractor != null) {
                    thumbExtractor.release();
                }
            }
            // Not reached when BrakeException propagates from an extraction step.
            checkInvariants();
        }
    }

    /**
     * Throws BrakeException when shutdown was requested, which unwinds the running extraction
     * through the finally blocks that release the provider.
     */
    public void checkBrake (String msg) {
        synchronized (lock) {
            if (stopRequested) {
                throw new BrakeException(msg);
            }
        }
    }

    public static final class BrakeException extends RuntimeException {

        public BrakeException(String msg) {
            super(msg);
        }
    }



    /**
     * Two clients are equal when path, thumbArea and the last scheduled range match; id, listener
     * and the extraction state are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || ThumbClient.class != o.getClass()) return false;
        ThumbClient that = (ThumbClient) o;
        return thumbArea == that.thumbArea &&
                DeepEquals.deepEquals(path, that.path) &&
                DeepEquals.deepEquals(rangeAndGap, that.rangeAndGap);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so it changes when scheduleRange changes
        // rangeAndGap.
        return Arrays.hashCode(new Object[]{path, thumbArea, rangeAndGap});
    }

    @Override
    public String toString() {
        return "ThumbClient{" +
                "path='" + path + '\'' +
                ", thumbArea=" + thumbArea +
                ", rangeAndGap=" + rangeAndGap +
                '}';
    }

    /**
     * Stops the running extraction at its next brake check; the client takes no new range after
     * it is abandoned.
     */
    public void shutdown() {
        // The flag is set under lock before cancelling, so a brake check that runs after this sees
        // it even if the task ignores the interrupt.
        synchronized (lock) {
            stopRequested = true;
        }
        cancelPending();
    }

    public interface ThumbCallback {
        void onThumbsLoaded(List<Thumb> thumbs, int status);
    }
}
