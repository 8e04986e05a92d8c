/*
 * Loads a local ad list, keeps a pending ad list that AdFetcherListener fills, and hands each
 * pending ad out at most once through a listener until shown ads are cleared. The constructor
 * starts a worker thread, and a main-thread CountDownTimer runs alongside it. They share idleCount
 * under timerLock, pendingCount under countLock and a bounded event queue, which is cleared when
 * an ad is shown. reset allows one soft restart that forgets shown ads and rotates the user agent.
 * A second call stops the timer and marks the fetcher cancelled.
 */
package app.adconfig;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import com.prilaren.utils.EncryptShaderUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

import analytics.AppContext;
import json.FileReader;

/**
 * 广告文件获取类
 */
public final class AdFetcher {
    public String userAgent;
    public List<AdItem> adList;
    public List<AdItem> pendingAds;
    /**
     * Ads already handed out; showNextAd skips any ad equal to one here, and only the first reset
     * clears it.
     */
    public ArrayList shownAds = new ArrayList<>();
    public volatile boolean configLoaded = false;
    public boolean resetDone = false;
    public boolean errorShown = false;
    public boolean pendingRefresh = false;
    public Handler mainHandler;
    public Thread workerThread;
    public Callback2 listener;
    public CountDownTimer idleTimer;
    public volatile boolean cancelled;
    public final Object timerLock = new Object();
    public final Object countLock = new Object();
    public final Object queueLock = new Object();
    /**
     * Zeroed under timerLock on each timer tick, on the first reset and whenever an ad is shown.
     */
    public volatile int idleCount = 0;
    /**
     * Counts failed fetches; AdFetcherListener.onError increments it under countLock.
     */
    public volatile int pendingCount = 0;
    public LinkedBlockingQueue<FetchError> eventQueue;

    public AdFetcher() {
        this.getAdList();
        this.generateUserAgent();
        this.startIdleTimer();
        // Bounded to 30 entries, and created before the worker thread starts so it already exists
        // then.
        this.eventQueue = new LinkedBlockingQueue<>(30);
        if (this.workerThread == null) {
            this.workerThread = new Thread(new FetchWorker(this));
            this.workerThread.start();
        }
    }

    public final void startIdleTimer() {
        if (this.mainHandler == null) {
            this.mainHandler = new Handler(Looper.getMainLooper());
        }
        // Posted to the main looper because CountDownTimer delivers ticks on the thread that
        // created it, and this may run on any thread.
        this.mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                // Cancels any earlier timer so only one keeps zeroing the counter.
                if (AdFetcher.this.idleTimer != null) {
                    AdFetcher.this.idleTimer.cancel();
                }
                // resets the idle counter every 30 seconds
                AdFetcher.this.idleTimer = new CountDownTimer(Long.MAX_VALUE, 30000L) {
                    @Override
                    public final void onTick(long millisUntilFinished) {
                        synchronized (AdFetcher.this.timerLock) {
                            AdFetcher.this.idleCount = 0;
                        }
                    }

                    @Override
                    public final void onFinish() {
                    }
                };
                AdFetcher.this.idleTimer.start();
            }
        });
    }

    public final void cancelIdleTimer() {
        if (this.mainHandler == null) {
            this.mainHandler = new Handler(Looper.getMainLooper());
        }
        // Posted on the same main handler as startIdleTimer, so it runs after any start already
        // queued and leaves no timer running.
        this.mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                if (AdFetcher.this.idleTimer != null) {
                    AdFetcher.this.idleTimer.cancel();
                    AdFetcher.this.idleTimer = null;
                }
            }
        });
    }

    public final void generateUserAgent() {
        // Gives 32 hex characters from a fresh UUID with its dashes removed, then a space and the
        // fixed suffix.
        this.userAgent = UUID.randomUUID().toString().replace("-", "") + " Xiaochaihu/1.0.20201228";
    }

    public final void reset() {
        // Only the first call performs the soft reset; every later call takes the cancel path.
        if (!this.resetDone) {
            synchronized (this.timerLock) {
                this.idleCount = 0;
            }
            this.generateUserAgent();
            this.shownAds.clear();
            this.resetDone = true;
        } else {
            AppContext.logEvent("DownloadError_popup");
            this.cancelIdleTimer();
            this.errorShown = true;
            if (this.listener != null) {
                // Throws NullPointerException when the callback's handler is null; the cast also
                // requires listener to be an AdFetcherCallback.
                Objects.requireNonNull(((AdFetcherCallback) this.listener).handler);
            }
            this.cancelled = true;
            this.eventQueue.clear();
        }
    }

    /**
     * 显示下一个可用广告
     * @return 是否显示了广告
     */
    public final boolean showNextAd() {
        if (this.pendingAds != null && !this.pendingAds.isEmpty()) {
            Iterator localIterator = this.pendingAds.iterator();
            AdItem ad;
            // Finds the first pending ad not yet shown. Example: pending [A, B, C] with shown [A]
            // picks B; with all three shown it returns false.
            do {
                if (!localIterator.hasNext()) {
                    return false;
                }
                ad = (AdItem) localIterator.next();
            } while (this.shownAds.contains(ad));

            this.shownAds.add(ad);
            synchronized (this.timerLock) {
                this.idleCount = 0;
            }

            synchronized (this.queueLock) {
                this.eventQueue.clear();
            }

            if (this.listener != null) {
                ((AdFetcherCallback) this.listener).handler.onNewAd(ad);
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取广告列表
     * @return 广告列表
     */
    public final List<AdItem> getAdList() {
        // Parses the asset only while the list is missing or empty, so an asset that yields an
        // empty list is re-read on every call.
        if (this.adList == null || this.adList.isEmpty()) {
            String json = EncryptShaderUtil.instance.getShaderStringFromAsset("ad.json");
            this.adList = (List<AdItem>) FileReader.parse(json, ArrayList.class, AdItem.class);
        }

        // Callers never get null, even when parsing yields no list.
        if (this.adList == null) {
            this.adList = new ArrayList<>();
        }

        return this.adList;
    }

    public interface Callback2 {
    }
}
