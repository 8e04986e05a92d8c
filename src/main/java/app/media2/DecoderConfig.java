/*
 * Probes a media file path or content URI to get its size, aspect, rotation, duration, frame rate,
 * frame interval and bitrate, and holds these values. The deprecated path constructor keeps each
 * value in a local variable and chooses a branch from ModeSettings.ordinal of the media type. The
 * video branch tries the VideoExtractor first and falls back to the platform MediaExtractor. A
 * finally block then copies the locals into the fields, so a failed probe still gives a readable
 * object with the exception recorded. Equality and hashing use only the path and its source, so
 * measured values never affect identity.
 */
package app.media2;

import android.content.res.AssetFileDescriptor;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import com.prilaren.videoretouch.App;

import com.fasterxml.jackson.annotation.JsonIgnore;

import app.media.BitmapDecoder;

import app.mode.ModeSettings;

import util.UriUtils;

import app.util2.DeepEquals;

import com.prilaren.vavcomposition.videoextractor.VideoExtractor;

import java.util.Arrays;

public final class DecoderConfig {
    /**
     * @see MediaType
     */
    public int mediaType;

    /**
     * Holds either a plain filesystem path or a content URI string; every probe calls
     * UriUtils.isContentUri on it and opens URIs through the app's content resolver.
     */
    public String filePath;
    /**
     * The path constructor always sets this to 0; equals and hashCode use it together with
     * filePath.
     */
    public int fileFrom;
    public int width;
    public int height;
    /**
     * Computed as width divided by height in float arithmetic, so a zero height gives infinity, or
     * NaN when width is also zero.
     */
    public float aspect;
    public float rotDegree;
    /**
     * The audio path and the MediaExtractor fallback both store microseconds; the static-image
     * branch stores Integer.MAX_VALUE instead of a real length.
     */
    public long duration;
    public double frameRate;
    /*
    frameRate = 30 -> 33333
    frameRate = 21.3 -> 46948
     */
    public long frameIntervalUs;

    /**
     * Set to -1 when no source reports a bitrate; unlike the other measurements, it is written to
     * the field directly and is not copied in the finally block.
     */
    public long bitrate;

    /**
     * Null after a successful probe; Jackson skips it during serialization.
     */
    @JsonIgnore
    public Exception exception;

    /**
     * Leaves every field at zero or null, with no probing.
     */
    public DecoderConfig() {
    }

    @Deprecated
    public DecoderConfig(String filePath) {
        // Measurements stay in locals until the finally block, so a failure partway through leaves
        // the fields with what was read before the failure and zero for the rest.
        int width = 0;
        int height = 0;
        float aspect = 0;
        float rotDegree = 0;
        long duration = 0;
        double frameRate = 0;
        long frameIntervalUs = 0;
        Exception exception = null;
        try {
            // These three fields are written before any probing, so they are set even when the
            // probe throws.
            int mediaType = MediaType.VIDEO;
            this.mediaType = mediaType;
            this.filePath = filePath;
            this.fileFrom = 0;
            // positions follow MediaType: STATIC_IMAGE, GIF, VIDEO, AUDIO
            switch (ModeSettings.ordinal(mediaType)) {
                case 0: { // STATIC_IMAGE
                    int[] outXY = BitmapDecoder.readSize(filePath);
                    width = outXY[0];
                    height = outXY[1];
                    aspect = width * 1.0f / height;
                    rotDegree = BitmapDecoder.readRotation(filePath);
                    // With a duration of 2147483647, the frame rate is 1e6/2147483647, about
                    // 0.000466. That is above the 1e-7 zero threshold, so frameIntervalUs comes
                    // out close to 2147483647.
                    duration = Integer.MAX_VALUE;
                    frameRate = 1.0 / (duration * 1.0 / 1e6);
                    break;
                }
                case 1: { // GIF
                    int[] outXY = BitmapDecoder.readSize(filePath);
                    width = outXY[0];
                    height = outXY[1];
                    aspect = width * 1.0f / height;
                    rotDegree = BitmapDecoder.readRotation(filePath);

                    pl.droidsonroids.gif.a_2 drawable = new pl.droidsonroids.gif.a_2(filePath);
                    // Duration is t times 1000 and the frame rate is w divided by that duration in
                    // seconds; for example, t=2000 and w=50 give a duration of 2000000 and a frame
                    // rate of 25.
                    duration = drawable.t * 1000L;
                    frameRate = drawable.w / (duration * 1.0 / 1e6);
                    break;
                }
                case 2: { // VIDEO
                    VideoExtractor ffmpegExtractor = new VideoExtractor();
                    // The frame rate defaults to 30 and stays there unless the "framerate"
                    // metadata or the fallback's frame-rate key supplies one.
                    frameRate = 30;
                    try {
                        try {
                            if (UriUtils.isContentUri(filePath)) {
                                ffmpegExtractor.setDataSource(App.appContext, Uri.parse(filePath));
                            } else {
                                ffmpegExtractor.setDataSource(filePath);
                            }
                            ffmpegExtractor.extractMetadata("video_codec");
                            ffmpegExtractor.extractMetadata("audio_codec");
                            String bitrate_str = ffmpegExtractor.extractMetadata("bitrate");
                            // An empty bitrate becomes -1, which is the marker that lets the later
                            // MediaMetadataRetriever pass fill it in.
                            if (!TextUtils.isEmpty(bitrate_str)) {
                                bitrate = Long.parseLong(bitrate_str);
                            } else {
                                bitrate = -1;
                            }
                            // The rotated size rescales one side so that the aspect matches it;
                            // for example, a rotated size of 1000x2000 with metadata of 2000x1000
                            // keeps the width 2000, and tmpAspect 0.5 makes the height 4000.
                            int[] roateWh = ffmpegExtractor.getRotatedSize();
                            width = Integer.parseInt(ffmpegExtractor.extractMetadata("video_width"));
                            height = Integer.parseInt(ffmpegExtractor.extractMetadata("video_height"));
                            // When the rotated size is null or has a zero side, the width and
                            // height from the metadata are kept unchanged.
                            if (roateWh != null && roateWh[0] != 0 && roateWh[1] != 0) {
                                float tmpAspect = roateWh[0] * 1.0f / roateWh[1];
                                if (roateWh[0] < roateWh[1]) {
                                    height = (int) (width / tmpAspect);
                                } else {
                                    width = (int) (height * tmpAspect);
                                }
                            }
                            aspect = width * 1.0f / height;
                            String rotate = ffmpegExtractor.extractMetadata("rotate");
                            // When the rotation is missing, rotDegree stays 0; a non-numeric value
                            // throws and sends control to the fallback.
                            if (!TextUtils.isEmpty(rotate)) {
                                rotDegree = Float.parseFloat(rotate);
                            }
                            duration = ffmpegExtractor.getDuration();
                            String r_frame_rate = ffmpegExtractor.extractMetadata("framerate");
                            if (!TextUtils.isEmpty(r_frame_rate)) frameRate = Double.parseDouble(r_frame_rate);
                        } catch (Exception e) {
                            // Any exception from the primary extractor lands here, including a
                            // failed parse of the width or height, and the platform MediaExtractor
                            // is tried instead.
                            MediaExtractor mediaExtractor = null;
                            try {
                                Log.d("MediaMetadata", "MediaMetadata: ", e);
                                mediaExtractor = new MediaExtractor();
                                if (UriUtils.isContentUri(filePath)) {
                                    ParcelFileDescriptor parcelFileDescriptor = App.appContext.getContentResolver()
                                            .openFileDescriptor(Uri.parse(filePath), "r");
                                    if (parcelFileDescriptor != null) {
                                        mediaExtractor.setDataSource(parcelFileDescriptor.getFileDescriptor());
                                        // The descriptor is closed as soon as the data source has
                                        // been set.
                                        parcelFileDescriptor.close();
                                    }
                                } else {
                                    mediaExtractor.setDataSource(filePath);
                                }
                                // Picks the first track whose MIME type starts with "video"; when
                                // there is none, the exception below ends the fallback.
                                int trackIndex = -1;
                                for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
                                    MediaFormat mediaFormat = mediaExtractor.getTrackFormat(i);
                                    String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
                                    if (mime.startsWith("video")) {
                                        trackIndex = i;
                                        break;
                                    }
                                }
                                if (trackIndex >= 0) {
                                    mediaExtractor.selectTrack(trackIndex);
                                }
                                if (trackIndex < 0) {
                                    throw new Exception("No track found for video");
                                }
                                final MediaFormat videoMediaFormat = mediaExtractor.getTrackFormat(trackIndex);
                                width = videoMediaFormat.getInteger(MediaFormat.KEY_WIDTH);
                                height = videoMediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
                                aspect = width * 1.0f / height;
                                if (videoMediaFormat.containsKey(MediaFormat.KEY_ROTATION)) {
                                    // KEY_ROTATION is read only on API 23 and later, so older
                                    // releases keep rotDegree at 0.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        rotDegree = videoMediaFormat.getInteger(MediaFormat.KEY_ROTATION);
                                    }
                                }
                                duration = videoMediaFormat.getLong(MediaFormat.KEY_DURATION);
                                // Even in this fallback, the bitrate is read from the primary
                                // extractor, which stays open until the outer finally releases it;
                                // a non-numeric value becomes -1.
                                String bitrate_str = ffmpegExtractor.extractMetadata("bitrate");
                                if (!TextUtils.isEmpty(bitrate_str)) {
                                    try {
                                        bitrate = Long.parseLong(bitrate_str);
                                    } catch (NumberFormatException nfe) {
                                        bitrate = -1;
                                    }
                                } else {
                                    bitrate = -1;
                                }
                                if (videoMediaFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                                    // The frame rate is read as an integer; when the key is
                                    // missing, the default of 30 stays.
                                    frameRate = videoMediaFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
                                }
                            } catch (Throwable t) {
                                // a failed fallback leaves the frame rate unknown
                                frameRate = 0;
                                // The rethrow skips the frame-interval step, so frameIntervalUs
                                // stays 0. An Exception is stored by the outer catch, while an
                                // Error passes through it but still triggers the outer finally.
                                throw t;
                            } finally {
                                if (mediaExtractor != null) {
                                    mediaExtractor.release();
                                }
                            }
                        }
                    } finally {
                        // The primary extractor is released once both attempts have finished,
                        // whether they succeeded or failed.
                        ffmpegExtractor.release();
                    }

                    // This second pass over the file is used only to fill in a missing bitrate.
                    MediaMetadataRetriever retriever = null;
                    try {
                        retriever = new MediaMetadataRetriever();
                        if (UriUtils.isContentUri(filePath)) {
                            ParcelFileDescriptor parcelFileDescriptor = App.appContext.getContentResolver()
                                    .openFileDescriptor(Uri.parse(filePath), "r");
                            if (parcelFileDescriptor != null) {
                                retriever.setDataSource(parcelFileDescriptor.getFileDescriptor());
                                parcelFileDescriptor.close();
                            }
                        } else {
                            retriever.setDataSource(filePath);
                        }
                        "yes".equalsIgnoreCase(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));
                        String bitrate_str = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
                        // The retriever's value is used only when bitrate is still negative; for
                        // example, an empty ffmpeg bitrate gives -1, after which a retriever value
                        // of "128000" is stored. A non-numeric value here throws to the outer
                        // catch.
                        if (!TextUtils.isEmpty(bitrate_str) && bitrate < 0) {
                            bitrate = Long.parseLong(bitrate_str);
                        }
                        // The break runs the finally block, which releases the retriever before
                        // the switch exits; an exception that escapes never reaches the audio
                        // case.
                        break;
                    } finally {
                        if (retriever != null) {
                            retriever.release();
                        }
                    }
                }
                case 3: { // AUDIO
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        if (UriUtils.isContentUri(filePath)) {
                            AssetFileDescriptor afd = App.appContext.getContentResolver().openAssetFileDescriptor(Uri.parse(filePath), "r");
                            if (afd != null) {
                                retriever.setDataSource(afd.getFileDescriptor());
                                afd.close();
                            }
                        } else {
                            retriever.setDataSource(filePath);
                        }
                        "yes".equalsIgnoreCase(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));
                        try {
                            // The retriever reports milliseconds, so "2500" becomes 2500000. A
                            // missing key gives null, which fails the parse and moves on to the
                            // MediaPlayer below.
                            duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000L;
                        } catch (Exception e) {
                            Log.e("MediaMetadata", "MediaMetadata: ", e);
                            MediaPlayer mediaPlayer = new MediaPlayer();
                            try {
                                if (UriUtils.isContentUri(filePath)) {
                                    ParcelFileDescriptor afd = App.appContext.getContentResolver().openFileDescriptor(Uri.parse(filePath), "r");
                                    if (afd != null) {
                                        mediaPlayer.setDataSource(afd.getFileDescriptor());
                                        afd.close();
                                    }
                                } else {
                                    mediaPlayer.setDataSource(filePath);
                                }
                                // prepare runs synchronously, so getDuration returns milliseconds,
                                // which are scaled by 1000 as above.
                                mediaPlayer.prepare();
                                duration = mediaPlayer.getDuration() * 1000L;
                            } finally {
                                mediaPlayer.release();
                            }
                        }
                    } finally {
                        retriever.release();
                    }
                    // Audio never sets a frame rate, so it stays 0 and frameIntervalUs becomes
                    // Long.MAX_VALUE.
                    break;
                }
                default: {
                    // Caught by the outer catch and stored in the exception field rather than
                    // leaving the constructor.
                    throw new UnsupportedTypeException();
                }
            }
            if (Math.abs(frameRate - 0) < 1E-7) {
                // a zero frame rate has no finite frame interval
                frameIntervalUs = Long.MAX_VALUE;
            } else {
                // Truncates toward zero; for example, 24 fps gives 1000000/24 = 41666.67, which is
                // stored as 41666.
                frameIntervalUs = (long) (1000000 * (1.0 / frameRate));
            }
        } catch (Exception e) {
            // An Exception is stored and logged rather than rethrown, so callers must check the
            // exception field to spot a failed probe.
            exception = e;
            Log.d("MediaMetadata", "MediaMetadata: ", exception);
        } finally {
            this.exception = exception;
            this.width = width;
            this.height = height;
            this.aspect = aspect;
            this.rotDegree = rotDegree;
            this.duration = duration;
            this.frameRate = frameRate;
            this.frameIntervalUs = frameIntervalUs;
        }
    }

    /**
     * Its message always comes from typeName(VIDEO), whatever type actually failed.
     */
    public static final class UnsupportedTypeException extends Exception {
        public UnsupportedTypeException() {
            super(MediaType.typeName(MediaType.VIDEO));
        }
    }

    /**
     * Two configs for the same path and source are equal even when their measured values differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || DecoderConfig.class != o.getClass()) return false;
        DecoderConfig that = (DecoderConfig) o;
        if (fileFrom != that.fileFrom) return false;
        return DeepEquals.deepEquals(this.filePath, that.filePath);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares.
        return Arrays.hashCode(new Object[]{filePath, fileFrom});
    }

    @Override
    public String toString() {
        // The "MediaMetadata" label differs from the class name; beginS always prints 0 and
        // durationS prints the raw duration value.
        final StringBuilder sb = new StringBuilder("MediaMetadata{")
                .append("exception=").append(exception)
                .append(", mediaType=").append(MediaType.typeNameOrNull(mediaType))
                .append(", filePath='").append(filePath).append('\'')
                .append(", fileFrom=").append(fileFrom)
                .append(", w=").append(width)
                .append(", h=").append(height)
                .append(", aspect=").append(aspect)
                .append(", rotDegree=").append(rotDegree)
                .append(", beginS=").append((long) 0)
                .append(", durationS=").append(duration)
                .append(", frameRate=").append(frameRate)
                .append(", frameIntervalUs=").append(frameIntervalUs)
                .append('}');
        return sb.toString();
    }
}
