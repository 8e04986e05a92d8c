/*
 * Produces and caches per-source key-frame time lists. Callers block in getKeyFrameTimes while
 * requests are served by a KeyFrameWorker on a single-thread executor. A request moves through the
 * pending queue and the processing list, and ends either cached in keyFrameCache or recorded in
 * finished. Waiters poll those two structures under lock. extractKeyFrameTimes probes a video
 * track with MediaExtractor.
 */
package videothumb;

import android.content.res.AssetFileDescriptor;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import asset.AssetLoader;
import app.media2.DecoderConfig;
import util.UriUtils;
import worker.KeyFrameWorker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import com.prilaren.videoretouch.App;

public final class KeyFrameManager {
    /**
     * Monitor that getKeyFrameTimes waits on; its timed waits also re-check without a notify.
     */
    public final Object lock = new Object();

    public final HashMap<DecoderConfig, ArrayList<Long>> keyFrameCache = new HashMap<>();

    /**
     * Requests queued for the worker, which receives this manager when it is created.
     */
    public final LinkedBlockingQueue pendingRequests = new LinkedBlockingQueue<DecoderConfig>();
    public final List<DecoderConfig> processing = Collections.synchronizedList(new ArrayList<DecoderConfig>());
    public final List<DecoderConfig> finished = Collections.synchronizedList(new ArrayList<DecoderConfig>());

    public KeyFrameManager() {
        // Each manager starts its own worker thread, named and handled by KeyFrameThreadFactory.
        Executors.newSingleThreadExecutor(KeyFrameThreadFactory.instance).execute(new KeyFrameWorker(this, 1));
    }

    public volatile boolean running = false;

    /**
     * Returns null on an empty path, when no video track is found, or on any exception; otherwise
     * it returns times in microseconds that end with the track duration.
     */
    public ArrayList<Long> extractKeyFrameTimes(DecoderConfig params) {
        if (TextUtils.isEmpty(params.filePath)) {
            return null;
        }
        if (keyFrameCache.keySet().contains(params)) {
            return keyFrameCache.get(params);
        }

        MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            if (params.fileFrom == 1) {
                AssetFileDescriptor afd = AssetLoader.instance.openAssetFd(params.filePath);
                mediaExtractor.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } else if (UriUtils.isContentUri(params.filePath)) {
                Uri uri = Uri.parse(params.filePath);
                ParcelFileDescriptor pfd = App.appContext.getContentResolver().openFileDescriptor(uri, "r");
                if (pfd == null) {
                    return null;
                }
                mediaExtractor.setDataSource(pfd.getFileDescriptor());
            } else {
                mediaExtractor.setDataSource(params.filePath);
            }

            int trackIndex = -1;
            for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
                MediaFormat mf = mediaExtractor.getTrackFormat(i);
                String mime = mf.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("video")) {
                    trackIndex = i;
                    break;
                }
            }
            if (trackIndex < 0) {
                throw new Exception("No track found for video");
            }
            mediaExtractor.selectTrack(trackIndex);
            MediaFormat mediaFormat = mediaExtractor.getTrackFormat(trackIndex);
            final long duration = mediaFormat.getLong(MediaFormat.KEY_DURATION);
            // The probes are 0.5 s apart. For example, a 1,200,000 µs duration is probed at 0,
            // 500,000 and 1,000,000, and each probe records the next sync sample's time only if
            // that time is new.
            final long guessInterval = 500000;
            ArrayList<Long> times = new ArrayList<>();
            for (long i = 0; i < duration; i += guessInterval) {
                mediaExtractor.seekTo(i, MediaExtractor.SEEK_TO_NEXT_SYNC);
                long time = mediaExtractor.getSampleTime();
                if (!times.contains(time)) {
                    times.add(time);
                }
            }
            // A probe past the last sync sample records -1; that entry is replaced by the
            // duration, otherwise the duration is appended.
            if (times.get(times.size() - 1) < 0) {
                times.set(times.size() - 1, duration);
            } else {
                times.add(duration);
            }
            return times;
        } catch (Exception e) {
            return null;
        } finally {
            mediaExtractor.release();
        }
    }

    /**
     * Blocks until the worker settles this source. Returns an empty list for an empty path or a
     * source in finished, and returns the cached list itself on a direct cache hit.
     */
    public ArrayList<Long> getKeyFrameTimes(DecoderConfig params) {
        if (TextUtils.isEmpty(params.filePath)) {
            return new ArrayList<>();
        }
        if (finished.contains(params)) {
            return new ArrayList<>();
        }
        if (keyFrameCache.keySet().contains(params)) {
            return keyFrameCache.get(params);
        }
        // A source already pending, processing, settled or cached is not queued again.
        if (pendingRequests.contains(params) || processing.contains(params) || finished.contains(params) || keyFrameCache.keySet().contains(params) || TextUtils.isEmpty(params.filePath) || keyFrameCache.keySet().contains(params)) {
        } else {
            if (!running) {
                Executors.newSingleThreadExecutor(KeyFrameThreadFactory.instance).execute(new KeyFrameWorker(this, 1));
            }
            pendingRequests.add(params);
        }
        // wait until the worker has either cached the times or given up on this source
        synchronized (lock) {
            while (!(finished.contains(params) || keyFrameCache.keySet().contains(params))) {
                try {
                    lock.wait(300, 0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (!(finished.contains(params)) && keyFrameCache.keySet().contains(params)) {


                // A copy is returned, so callers cannot change the cached list.
                return (ArrayList<Long>) keyFrameCache.get(params).clone();
            } else {
                return new ArrayList<>();
            }
        }
    }

    public static final KeyFrameManager instance = new KeyFrameManager();
}
