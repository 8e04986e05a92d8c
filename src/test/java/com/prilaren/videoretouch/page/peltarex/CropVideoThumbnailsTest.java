package com.prilaren.videoretouch.page.peltarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaFormat;
import android.os.Looper;
import android.widget.ImageView;

import com.prilaren.videoretouch.view.ThumbnailView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import app.album.AlbumMedia;

// Thumbnails: the trim screen's strip is filled by the program's own ThumbManager/ThumbClient on its
// FairPriorityExecutor, from the clip's key frames (KeyFrameManager over the platform extractor,
// OnlyKeyFrameVideoThumb reading them through MediaMetadataRetriever; the FFmpeg decoder is absent). The
// clip's one key frame is at 0 s (Robolectric's extractor reports no later sync sample) and the retriever
// holds frames only at it and at the key list's end mark (the duration), so one red thumbnail per slot
// shows that the strip is laid over its width from the key frames in range.
@RunWith(RobolectricTestRunner.class)
public class CropVideoThumbnailsTest {

    @Test
    public void theTrimStripShowsTheClipsKeyFrames() throws Exception {
        File clip = clip("thumbs.mp4", Color.RED);
        Intent intent = new Intent().putExtra("func", 0)
                .putExtra("media", new AlbumMedia(clip.getPath(), 20_000L, 320, 240, 7, 0));
        CropVideoActivity crop = Robolectric.buildActivity(CropVideoActivity.class, intent).setup().get();
        ThumbnailView strip = crop.binding.thumbnailView;
        for (int i = 0; i < 200 && !allShown(strip); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("the strip shows no thumbnails", allShown(strip));
        assertEquals((int) Math.ceil(strip.getWidth() / (float) strip.getHeight()), strip.getChildCount());
        for (int i = 0; i < strip.getChildCount(); i++) {
            Bitmap shown = ((BitmapDrawable) ((ImageView) strip.getChildAt(i)).getDrawable()).getBitmap();
            assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        }
    }

    @Test
    public void aSecondClipLoadedOnTheSameStripShowsItsOwnKeyFrames() throws Exception {
        File first = clip("first.mp4", Color.RED);
        Intent intent = new Intent().putExtra("func", 0)
                .putExtra("media", new AlbumMedia(first.getPath(), 20_000L, 320, 240, 7, 0));
        ThumbnailView strip = Robolectric.buildActivity(CropVideoActivity.class, intent).setup().get()
                .binding.thumbnailView;
        settle(strip, Color.RED);
        assertTrue("the first clip shows no thumbnails", allShown(strip, Color.RED));

        strip.loadThumbnails(clip("second.mp4", Color.GREEN).getPath(), ok -> { });
        settle(strip, Color.GREEN);
        assertTrue("the second clip's thumbnails never arrived", allShown(strip, Color.GREEN));
    }

    @Test
    public void aKeyFrameTheRetrieverCannotDecodeEndsTheThumbTaskCleanly() throws Exception {
        File clip = clip("undecodable.mp4", Color.RED);
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 0L, null); // the retriever fails at the key frame
        Intent intent = new Intent().putExtra("func", 0)
                .putExtra("media", new AlbumMedia(clip.getPath(), 20_000L, 320, 240, 7, 0));
        ThumbnailView strip = Robolectric.buildActivity(CropVideoActivity.class, intent).setup().get()
                .binding.thumbnailView;
        for (int i = 0; i < 200 && (strip.thumbManager == null || strip.thumbManager.clients.isEmpty()
                || strip.thumbManager.clients.get(0).pendingTask == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The extraction ends normally, with no thumb for the frame that could not be decoded.
        strip.thumbManager.clients.get(0).pendingTask.get(10, TimeUnit.SECONDS);
    }

    private static void settle(ThumbnailView strip, int color) throws InterruptedException {
        for (int i = 0; i < 200 && !allShown(strip, color); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static boolean allShown(ThumbnailView strip, int color) {
        if (!allShown(strip)) {
            return false;
        }
        for (int i = 0; i < strip.getChildCount(); i++) {
            Bitmap shown = ((BitmapDrawable) ((ImageView) strip.getChildAt(i)).getDrawable()).getBitmap();
            if (shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) != color) {
                return false;
            }
        }
        return true;
    }

    // A 20 s clip whose one key frame (at 0 s) is filled with color; blue marks the key list's end.
    private static File clip(String name, int color) throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(clip.toPath(), new byte[1024]);
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240);
        format.setLong(MediaFormat.KEY_DURATION, 20_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.getPath()), format, new byte[2048]);
        Bitmap keyFrame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        keyFrame.eraseColor(color);
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 0L, keyFrame);
        Bitmap end = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        end.eraseColor(Color.BLUE);
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 20_000_000L, end); // the list's end mark
        return clip;
    }

    private static boolean allShown(ThumbnailView strip) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (((ImageView) strip.getChildAt(i)).getDrawable() == null) {
                return false;
            }
        }
        return strip.getChildCount() > 1;
    }
}
