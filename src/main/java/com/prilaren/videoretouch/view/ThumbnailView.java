/*
 * Shows a strip of video thumbnails across the view's width, one square ImageView per slot.
 * loadThumbnails hands the path to a background ThumbLoadTask together with a consumer that takes
 * a DecoderConfig and calls initAndRequestThumbs. That method builds a ThumbManager with a cache
 * and a ThumbClient for the file, then schedules evenly spaced times. ThumbLoadListener puts the
 * returned thumbs into the child views and ignores replies to superseded requests.
 * updateThumbsForDuration lays the slots out again from the loaded thumbs, while clearThumbs and
 * release pass bitmaps, clients and the manager to executor tasks. layoutWidth must be set through
 * setLayoutWidth, setVideoSeekBar or refresh before thumbs are requested; at its default of -1 no
 * slots are computed.
 */
package com.prilaren.videoretouch.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.util.Consumer;
import androidx.core.util.Supplier;

import clienttasks.ClientAbandonRunnable;

import app.media2.DecoderConfig;

import app.executor.FairPriorityRunnable;

import loader.ThumbLoadTask;

import androidx.core.math.MathUtils;

import app.solrefen.HolderLruCache;

import app.thumb.CacheSupplier;
import app.thumb.CleanupRunnable;
import app.thumb.CounterReleaseRunnable;
import app.thumb.ReleaseThreadFactory;
import app.thumb.Thumb;
import app.thumb.ThumbClient;
import app.thumb.ThumbManager;
import app.executor.FairPriorityExecutor;
import app.thumb.ThumbReleaseRunnable;
import app.thumb.ThumbTimeComparator;

import thumbcache.ThumbCache;

import app.media.ScreenUtil;
import app.media.ThreadUtil;

import videothumb.OnlyKeyFrameVideoThumb;
import videothumb.ThumbProvider;

import app.permission.ImageViewPool;

import viewtasks.ThumbInitRunnable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class ThumbnailView extends LinearLayout {
    public static final int DEFAULT_FLAG = 0;

    public final ImageViewPool viewPool;
    /**
     * At -1 the slot count rounds to 0, and initAndRequestThumbs then only logs an error.
     */
    public int layoutWidth = -1; // pixel
    /**
     * initAndRequestThumbs sets this to the whole span, [0, 1].
     */
    public float[] range; // 相对范围 [0, 1]

    /**
     * Stays -1 until updateThumbsForDuration stores a real value; refresh skips layout while it is
     * not positive.
     */
    public long duration = -1L;
    public long timeOffset;
    public int thumbWidth = 100; // px
    public int thumbHeight = 100;
    public ThumbManager thumbManager;
    public ThumbClient thumbClient;
    /**
     * Id of the latest thumb request; a ThumbLoadListener applies results only while its own id
     * still equals this value.
     */
    public int requestCounter;


    public ThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPool = new ImageViewPool(context);
        // ThumbInitRunnable is queued on the view's message queue rather than run here, so it runs
        // after construction has finished.
        post(new ThumbInitRunnable(this, 3));
    }

    /**
     * Must run on a thread with a Looper, because the manager's Handler is built on the calling
     * thread's Looper and a null Looper throws. It also throws IllegalStateException if the
     * manager reports it has started or the cache is already initialized.
     */
    public static void initAndRequestThumbs(ThumbnailView view, Consumer<Boolean> loadFinishConsumer,
                                            DecoderConfig decoderConfig) {
        view.thumbManager = new ThumbManager();
        // The thumb area is the square of the larger of thumbHeight and 30 dp, e.g. a thumbHeight
        // of 100 px on a screen where 30 dp is 90 px gives 10000.
        int thumbSize = Math.max(view.thumbHeight, ScreenUtil.dpToPx(30.0F));
        ThumbManager manager = view.thumbManager;
        int thumbArea = thumbSize * thumbSize;
        Looper looper = Looper.myLooper();
        if (manager.isStarted()) {
            throw new IllegalStateException("has initialized.");
        }
        if (looper == null) {
            throw new IllegalArgumentException("looper null.");
        }
        if (thumbArea <= 0) {
            throw new IllegalArgumentException("thumbArea->" + thumbArea);
        }
        manager.thumbArea = thumbArea;
        manager.looper = looper;
        manager.handler = new Handler(manager.looper);
        manager.executor = new FairPriorityExecutor();
        ThumbCache cache = new ThumbCache();
        manager.decoder = cache;
        try {
            cache.lock();
            if (cache.initialized) {
                throw new IllegalStateException("has initialized before.");
            }
            // The limit is 52428800, that is 50 × 1024 × 1024. It is set under the cache lock
            // together with the initialized flag, so a second init is refused.
            cache.limitSize = 52428800;
            cache.lruCache = new HolderLruCache(cache, cache.limitSize);
            cache.initialized = true;
        } finally {
            cache.unlock();
        }
        Log.d("ThumbManager", "init: ");

        String thumbId = decoderConfig.filePath;
        // The client gets the suppliers in this order, the cache supplier ahead of the key-frame
        // one; each call to the lambda creates a new OnlyKeyFrameVideoThumb.
        List<Supplier<ThumbProvider>> thumbSuppliers = Arrays.asList(
                new CacheSupplier(decoderConfig),
                () -> new OnlyKeyFrameVideoThumb(decoderConfig)
        );
        Looper.myLooper();
        // The file path serves as the client's thumb id and must not be null.
        Objects.requireNonNull(thumbId);
        ThumbClient client = new ThumbClient(manager, thumbId, thumbSuppliers, manager.thumbArea);
        manager.clients.add(client);
        view.thumbClient = client;

        int viewWidth = view.layoutWidth;
        float[] thumbRange = new float[]{0f, 1f};
        view.range = thumbRange;
        float widthOffset = 0f;
        // Slots are thumbWidth wide, and a partial last slot rounds the count up, e.g. a width of
        // 1050 and thumbWidth 100 give 10.5, so 11 slots and a widthOffset of 0.5.
        float exactCount = viewWidth * (thumbRange[1] - thumbRange[0]) / view.thumbWidth;
        int thumbCount = (int) Math.ceil(exactCount);
        float decimal = exactCount - (int) exactCount;
        if (decimal > 0) {
            // 不足一个
            widthOffset = 1 - decimal;
        }
        // With the range starting at 0 this is max(0, -widthOffset × thumbWidth), so the first
        // slot's margin is 0 here.
        int startMargin = (int) Math.max(0, (int) (viewWidth * thumbRange[0]) - widthOffset * view.thumbWidth);
        if (thumbCount <= 0) {
            Log.e("ThumbnailView", "requestThumb: requestCount=0");
        } else {
            // E.g. duration 10000 and 11 slots give start 0, end 10000 and an interval of 909
            // after integer division. An unset duration of -1 gives end -1, so the startTime <=
            // endTime test fails and only an error is logged.
            long startTime = (long) (view.duration * thumbRange[0]) + view.timeOffset;
            long endTime = (long) (view.duration * thumbRange[1]) + view.timeOffset;
            long interval = (endTime - startTime) / thumbCount;
            if (interval >= 0 && startTime <= endTime) {
                if (view.thumbClient != null) {
                    // Each request takes a new id, so any earlier listener stops applying results
                    // once this one is registered.
                    ThumbLoadListener callback = view.new ThumbLoadListener(view.getRequestThumbId(), thumbCount, startMargin);
                    ThumbClient listenedClient = view.thumbClient;
                    // Pending work for the old request is cancelled before the new listener
                    // replaces the old one.
                    listenedClient.cancelPending();
                    listenedClient.listener = callback;
                    try {
                        // Exceptions from scheduling are printed and swallowed, so the finish
                        // callback below still runs.
                        view.thumbClient.scheduleRange(startTime, endTime, interval);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Log.e("ThumbnailView", "requestThumb: illegal argument");
            }
        }
        // Reports true on every path that reaches here, including when no slots were requested or
        // the times were rejected.
        loadFinishConsumer.accept(true);
    }


    private int getRequestThumbId() {
        // Restarting at 0 once past half of Integer.MAX_VALUE keeps the increment from
        // overflowing; the next id is then 1.
        if (requestCounter > Integer.MAX_VALUE / 2) {
            requestCounter = 0;
        }
        return ++requestCounter;
    }

    public final ImageView addThumbView(int startMargin) {
        // Each slot is a pooled ImageView of thumbWidth × thumbHeight; callers give a start margin
        // only to the first slot.
        ViewGroup.MarginLayoutParams layoutParams = new LayoutParams(thumbWidth, thumbHeight);
        layoutParams.setMarginStart(startMargin);
        ImageView view = viewPool.obtain();
        addView(view, layoutParams);
        return view;
    }

    /**
     * Thumbs from the latest accepted load. They are searched by realTime with
     * ThumbTimeComparator.BY_TIME, so binarySearch needs them in that order.
     */
    public List<Thumb> thumbs;

    public final void updateThumbsForDuration(long duration) {
        this.duration = duration;
        timeOffset = 0L;
        // Slots are squares as tall as the view; before layout the height is 0, so 100 × 100 is
        // used instead.
        thumbWidth = getHeight();
        thumbHeight = getHeight();
        if (thumbWidth * thumbHeight <= 0) {
            thumbWidth = 100;
            thumbHeight = 100;
        }

        int viewWidth = layoutWidth;
        float[] thumbRange = new float[]{0f, 1f};
        long startTime = (long) (duration * thumbRange[0]) + timeOffset;
        long endTime = (long) (duration * thumbRange[1]) + timeOffset;
        long actualDuration = endTime - startTime;

        float exactCount = viewWidth * (thumbRange[1] - thumbRange[0]) / thumbWidth;
        int thumbCount = (int) Math.ceil(exactCount);

        float decimal = exactCount - (int) exactCount;
        float widthOffset = 0;
        if (decimal > 0) {
            // 不足一个
            widthOffset = 1 - decimal;
        }
        int startMargin = (int) Math.max(0, viewWidth * thumbRange[0] - widthOffset * thumbWidth);

        // Existing children are reused and only missing ones are added, so children past
        // thumbCount stay attached.
        for (int i = 0; i < thumbCount; i++) {
            // A slot's time is i / thumbCount of the span, e.g. slot 3 of 10 over a span of 10000
            // gives 3000.
            long time = (long) ((float) i / thumbCount * actualDuration + startTime);
            ImageView view;
            if (i >= getChildCount()) {
                view = addThumbView(i == 0 ? startMargin : 0);
            } else {
                view = (ImageView) getChildAt(i);
            }
            Thumb thumb = null;
            if (thumbs != null && !thumbs.isEmpty()) {
                Thumb temp = new Thumb();
                temp.realTime = time;
                // A miss returns -(insertion point) - 1, which is turned back into the index of
                // the first later thumb; past the end, it is clamped to the last thumb. E.g. with
                // thumbs at 0, 1000 and 2000, time 1500 gives -3 and then index 2, while time 2500
                // gives index 3, clamped to 2.
                int pos = Collections.binarySearch(thumbs, temp, ThumbTimeComparator.BY_TIME);
                if (pos < 0) {
                    pos = -pos - 1;
                }
                pos = pos >= thumbs.size() ? thumbs.size() - 1 : pos;
                thumb = thumbs.get(pos);
            }
            // With no thumbs loaded, the slot keeps whatever image it already had.
            if (thumb != null) {
                view.setRotation(thumb.rate);
                view.setImageBitmap(thumb.source == null ? null : thumb.source.value);
            }
        }
    }

    public final void loadThumbnails(String path, Consumer<Boolean> loadFinishConsumer) {
        // initAndRequestThumbs runs on whichever thread ThumbLoadTask passes the config to, and it
        // throws unless that thread has a Looper.
        Consumer<DecoderConfig> thumbLoader = decoderConfig ->
                initAndRequestThumbs(this, loadFinishConsumer, decoderConfig);
        ThreadUtil.runInBackground(new ThumbLoadTask(this, path, thumbLoader));
    }

    /**
     * Callback for one request. It holds that request's id, slot count and first margin, and
     * rebuilds the child views only on its first accepted result.
     */
    public final class ThumbLoadListener implements ThumbClient.ThumbCallback {
        public final int requestId;
        public final int thumbCount;
        public final int startMargin;
        public boolean firstLoad = true;

        public ThumbLoadListener(int requestId, int thumbCount, int startMargin) {
            this.requestId = requestId;
            this.thumbCount = thumbCount;
            this.startMargin = startMargin;
        }

        @Override
        public final void onThumbsLoaded(List<Thumb> thumbs, int status) {
            // Results with status 0 or 2, empty lists and replies to an older request all leave
            // the view unchanged.
            if (status == 0 || status == 2) {
                return;
            }
            if (thumbs == null || thumbs.isEmpty()) {
                return;
            }
            if (requestId != requestCounter) {
                return;
            }
            // The previous thumbs are cleared, which blanks their bitmaps from the views, before
            // the new list is stored.
            clearThumbs();
            ThumbnailView.this.thumbs = thumbs;

            int childCount = getChildCount();
            // On the first result, all children are recycled into the pool under its lock and
            // thumbCount new slots are added; later results reuse the current children.
            if (firstLoad) {
                // 移除所有child
                List<ImageView> children = new ArrayList<>(getChildCount());
                for (int i = 0; i < getChildCount(); i++) {
                    children.add((ImageView) getChildAt(i));
                }
                removeAllViews();
                synchronized (viewPool) {
                    if (!children.isEmpty()) {
                        for (int i = 0; i < children.size(); i++) {
                            viewPool.recycle(children.get(i));
                        }
                    }
                }
                childCount = thumbCount;
            }
            for (int i = 0; i < childCount; i++) {
                ImageView view;
                // Spreads the thumbs evenly over the slots, e.g. with 11 slots and 5 thumbs, slot
                // 10 maps to about 4.55, truncated to 4; the clamp keeps the index inside the
                // list.
                int posInThumbs = (int) ((float) i / childCount * thumbs.size());
                posInThumbs = MathUtils.clamp(posInThumbs, 0, thumbs.size() - 1);
                if (firstLoad) {
                    view = addThumbView(i == 0 ? startMargin : 0);
                } else {
                    view = (ImageView) getChildAt(i);
                }
                Thumb thumb = thumbs.get(posInThumbs);
                view.setRotation(thumb.rate);
                view.setImageBitmap(thumb.source == null ? null : thumb.source.value);
            }
            // Later results for this request then reuse the children just built.
            firstLoad = false;
        }
    }

    public int getOriginalLayoutWidth() {
        return layoutWidth;
    }

    public void setLayoutWidth(int layoutWidth) {
        this.layoutWidth = layoutWidth;
    }

    /**
     * Lays the thumbs out again over the view's current width, once it has one and the duration is
     * known.
     */
    public final void refresh() {
        setLayoutWidth(getWidth());
        // Duration stays -1 until updateThumbsForDuration has run, so refresh lays nothing out
        // before then.
        if (duration > 0) {
            updateThumbsForDuration(duration);
        }
    }

    public final void clearThumbs() {
        // With nothing loaded there is nothing to free; thumbs is set back to null at the end, so
        // a second call does nothing.
        if (thumbs == null) {
            return;
        }
        // Views drop their bitmaps before the list goes to CleanupRunnable, so none of them keeps
        // showing a thumb from it.
        for (int i = 0; i < getChildCount(); i++) {
            ImageView view = (ImageView) getChildAt(i);
            view.setImageBitmap(null);
        }
        ThumbManager manager = thumbManager;
        List<Thumb> disposedThumbs = thumbs;
        Looper.myLooper();
        if (disposedThumbs != null) {
            // This uses the manager's executor, so thumbManager must still be set while thumbs is
            // non-null; release calls this before it drops the manager.
            manager.executor.execute(new FairPriorityRunnable(new CleanupRunnable(disposedThumbs, 0),
                    Integer.MAX_VALUE, System.currentTimeMillis(), null));
        }
        thumbs = null;
    }

    public final boolean isActivityDestroyed() {
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            // Contexts that are not an Activity always report false.
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }

    public final void release() {
        // Thumbs are cleared first, while the manager's executor still takes tasks.
        clearThumbs();
        ThumbClient client = thumbClient;
        if (client != null) {
            client.cancelPending();
            ThumbManager owner = client.client;
            Looper.myLooper();
            // The client must still be registered with its owning manager, or
            // IllegalArgumentException is thrown. Removing it here also keeps it out of the
            // release loop below.
            if (!owner.clients.remove(client)) {
                throw new IllegalArgumentException("\u4e0d\u662f\u4eb2\u751f\u7684.");
            }
            client.abandoned = true;
            client.shutdown();
            ThreadPoolExecutor executor = owner.executor;
            ClientAbandonRunnable abandonTask = new ClientAbandonRunnable(client.alignRange, 2);
            long currentTimeMillis = System.currentTimeMillis();
            String taskName = "ThumbManager_abandoenVThumbClient->" + client;
            executor.execute(new FairPriorityRunnable(abandonTask, Integer.MIN_VALUE, currentTimeMillis, taskName));
            thumbClient = null;
        }
        ThumbManager manager = thumbManager;
        if (manager != null) {
            Log.d("ThumbManager", "release: ");
            if (manager.isStarted()) {
                Looper.myLooper();
                // A one-element array holding the number of remaining clients. Every
                // CounterReleaseRunnable and the final ThumbReleaseRunnable share it, so they all
                // see the same counter.
                int[] remaining = {manager.clients.size()};
                for (ThumbClient each : manager.clients) {
                    each.shutdown();
                    ThreadPoolExecutor executor = manager.executor;
                    CounterReleaseRunnable releaseTask = new CounterReleaseRunnable(each, remaining);
                    long currentTimeMillis = System.currentTimeMillis();
                    String taskName = "ThumbManager_release client->" + each;
                    executor.execute(new FairPriorityRunnable(releaseTask, Integer.MIN_VALUE, currentTimeMillis, taskName));
                    each.abandoned = true;
                }
                manager.clients.clear();
                Executor releaseExecutor = Executors.newSingleThreadExecutor(ReleaseThreadFactory.INSTANCE);
                // shutdown refuses new tasks but lets the release tasks already queued run; the
                // manager's own release runs on a separate single-thread executor.
                manager.executor.shutdown();
                releaseExecutor.execute(new ThumbReleaseRunnable(manager, remaining, 0));
                manager.looper = null;
                manager.handler = null;
            }
            thumbManager = null;
        }
        synchronized (viewPool) {
            // Emptying the pool drops the ImageViews that were recycled into it.
            viewPool.pool.clear();
        }
    }

    public void setVideoSeekBar(VideoSeekBar videoSeekBar) {
        // The width available for thumbs is the seek bar's width less markOffset on each side,
        // e.g. a width of 1080 and a markOffset of 40 give 1000.
        layoutWidth = videoSeekBar.getWidth() - videoSeekBar.markOffset * 2;
    }
}
