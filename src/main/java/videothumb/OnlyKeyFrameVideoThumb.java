/*
 * Serves thumbnails using only key frames, which it decodes with MediaMetadataRetriever. init
 * picks an output size for the target pixel area, fetches the source's sorted key-frame times from
 * KeyFrameManager, and reads the key-frame interval with MediaExtractor. It then opens the
 * retriever. floorKeyFrame and ceilKeyFrame binary-search those times, and getFrame decodes the
 * floor key and scales it. These lookups need init to have succeeded first. All times are in
 * microseconds.
 */
package videothumb;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import asset.AssetLoader;
import app.media.BitmapDecoder;
import app.media2.DecoderConfig;
import util.UriUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import com.prilaren.videoretouch.App;

public final class OnlyKeyFrameVideoThumb extends AbstractKeyFrameProvider {
    public final DecoderConfig params;
    public MediaMetadataRetriever retriever;
    /**
     * Sorted Long times; both binary searches depend on that order.
     */
    public ArrayList keyFrameTimes;
    public int outWidth, outHeight;

    public OnlyKeyFrameVideoThumb(DecoderConfig params) {
        this.params = params;
    }

    /**
     * The key-frame interval found by init, returned by getDuration.
     */
    public long frameIntervalUs;


    @Override
    public boolean init(int targetArea) {

        // Once the retriever is open, init does nothing further and returns true.
        if (retriever != null) {
            return true;
        }

        {
            // For a 90 or 270 degree rotation, width and height are swapped, and v is the output
            // height for the target area. For example, 1920×1080 with an area of 57,600 gives v =
            // sqrt(57,600 / 1.778) = 180, so the output is 320×180.
            double width = ((params.rotDegree % 180) == 90) ? params.height : params.width;
            double height = ((params.rotDegree % 180) == 90) ? params.width : params.height;
            float v = (float) Math.sqrt(1D * targetArea / (width / height));
            final int out_h = Math.round(v);
            final int out_w = (int) Math.round(v * (width / height));
            outWidth = out_w;
            outHeight = out_h;
        }

        // This blocks until the manager has the times; an empty list fails init.
        keyFrameTimes = KeyFrameManager.instance.getKeyFrameTimes(params);
        if (keyFrameTimes.isEmpty()) {
            return false;
        }


        {
            MediaExtractor mediaExtractor = new MediaExtractor();
            try {
                try {
                    if (params.fileFrom == 1) {
                        AssetFileDescriptor afd = AssetLoader.instance.openAssetFd(params.filePath);
                        mediaExtractor.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    } else if (params.fileFrom == 0) {
                        if (UriUtils.isContentUri(params.filePath)) {
                            Uri uri = Uri.parse(params.filePath);
                            ParcelFileDescriptor pfd = App.appContext.getContentResolver().openFileDescriptor(uri, "r");
                            if (pfd == null) {
                                release();
                                return false;
                            }
                            mediaExtractor.setDataSource(pfd.getFileDescriptor());
                        } else {
                            mediaExtractor.setDataSource(params.filePath);
                        }
                    } else {
                        return false;
                    }
                } catch (Exception e) {
                    Log.e("OnlyKeyFrameVideoThumbE", "init: ", e);
                    release();
                    return false;
                }
                // A mediaType of 4 makes init look for an audio track instead of a video track.
                final String prefix = params.mediaType == 4 ? "audio" : "video";
                int trackIndex = -1;
                for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
                    MediaFormat mf = mediaExtractor.getTrackFormat(i);
                    String mime = mf.getString(MediaFormat.KEY_MIME);
                    if (mime.startsWith(prefix)) {
                        trackIndex = i;
                        break;
                    }
                }

                if (trackIndex < 0) {
                    release();
                    return false;
                }

                mediaExtractor.selectTrack(trackIndex);
                MediaFormat mediaFormat = mediaExtractor.getTrackFormat(trackIndex);

                // The key holds seconds, which are multiplied up to microseconds.
                if (mediaFormat.containsKey("i-frame-interval")) {
                    frameIntervalUs = mediaFormat.getInteger("i-frame-interval") * 1_000_000L;
                } else {
                    // Without that key the interval is the average spacing; the key-frame list is
                    // never empty here.
                    frameIntervalUs = (long) (1D * params.duration / keyFrameTimes.size());
                }
            } finally {
                mediaExtractor.release();
            }
        }

        {
            // The retriever opens the same source the same way. When the descriptor or the data
            // source fails, it is released and set back to null, so a later init tries again.
            retriever = new MediaMetadataRetriever();
            try {
                if (params.fileFrom == 1) {
                    AssetFileDescriptor afd = AssetLoader.instance.openAssetFd(params.filePath);
                    retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                } else if (UriUtils.isContentUri(params.filePath)) {
                    Uri uri = Uri.parse(params.filePath);
                    ParcelFileDescriptor pfd = App.appContext.getContentResolver().openFileDescriptor(uri, "r");
                    if (pfd == null) {
                        retriever.release();
                        retriever = null;
                        return false;
                    }
                    retriever.setDataSource(pfd.getFileDescriptor());
                } else {
                    retriever.setDataSource(params.filePath);
                }
            } catch (Exception e) {
                Log.e("OnlyKeyFrameVideoThumbE", "init: ", e);
                try {
                    retriever.release();
                } catch (IOException ex) {
                    throw new RuntimeException(ex);
                }
                retriever = null;
                return false;
            }
        }

        return true;
    }

    @Override
    public void release() {
        {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (IOException ignored) {
                }
                retriever = null;
            }
        }
    }

    @Override
    public long floorKeyFrame(long frameTime) {
        // A miss gives the insertion point; the key before it is the floor, clamped to the first
        // key. With keys 0, 2000, 4000: 3000 gives 2000, and -5 gives 0.
        int index = Collections.binarySearch(keyFrameTimes, frameTime);
        if (index < 0) {
            int preV = -index - 1;
            if (preV != 0) {
                index = preV - 1;
            } else {
                index = 0;
            }
        }
        Long aLong = (Long) keyFrameTimes.get(index);
        return aLong;
    }

    @Override
    public Bitmap getFrame(long t) {
        long k = floorKeyFrame(t);
        // The time is the key-frame time in microseconds; the retriever's default option returns
        // the closest sync frame.
        Bitmap frameAtTime = retriever.getFrameAtTime(k);
        // The retriever gives null when it cannot decode a frame there; the thumb then has no
        // bitmap, as the callers allow.
        if (frameAtTime == null) {
            return null;
        }
        Bitmap scaleDst = Bitmap.createScaledBitmap(frameAtTime, outWidth, outHeight, false);
        // createScaledBitmap can return the same bitmap when no scaling is needed, and then it
        // must not be recycled.
        if (scaleDst != frameAtTime) {
            BitmapDecoder.recycleBitmap(frameAtTime);
        }
        return scaleDst;
    }

    @Override
    public long ceilKeyFrame(long frameTime) {
        // Returns the next key strictly after an exact match, or the insertion point on a miss,
        // clamped to the last key. With keys 0, 2000, 4000: 2000 gives 4000, 3000 gives 4000, and
        // 5000 gives 4000.
        int index = Collections.binarySearch(keyFrameTimes, frameTime);
        if (index < 0) {
            int nextV = -index - 1;
            index = Math.min(nextV, keyFrameTimes.size() - 1);
        } else {
            index = Math.min(index + 1, keyFrameTimes.size() - 1);
        }
        return (Long) keyFrameTimes.get(index);
    }

    @Override
    public long getDuration() {
        return frameIntervalUs;
    }

    @Override
    public boolean isLastKeyFrame(long t) {
        // True for any time at or past the final listed key.
        return t >= (Long) keyFrameTimes.get(keyFrameTimes.size() - 1);
    }
}
