/*
 * Exercises the path from the main screen's start button through the mode choice into the album,
 * and from a picked clip to the trim screen, under Robolectric. Two ContentProviders registered
 * under the "media" authority stand in for the MediaStore and return one or two fixed video rows
 * whose paths lie in the temp dir. Whether a pick counts as playable depends on the bytes written
 * at those paths and on the tracks registered through ShadowMediaExtractor or
 * TestDevice.videoTrack. The album's query and the down-scale run off the main thread, so each
 * test polls in a bounded number of rounds of a 100 ms real sleep plus a 2 s main-looper idle.
 * Throttle.lastTime is reset before each tap so that an earlier tap does not swallow it.
 */
package com.prilaren.videoretouch.page.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.hugelettuce.video.retouch.R;
import com.prilaren.videoretouch.page.choose.ChooseActivity;
import com.prilaren.videoretouch.page.main.MainActivity;
import com.prilaren.videoretouch.page.peltarex.CropVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Set;
import java.util.stream.Collectors;

import app.album.AlbumMedia;
import app.data.FilePaths;
import app.data.PeltaRexState;
import app.media.PermissionHelper;
import app.media.Throttle;
import start.TestDevice;

// "Start editing" opens the Album directly while AI erase is limited, else the mode choice (AI erase
// preselected); picking fast erase and Continue (storage granted) opens the Album with feature 0, which lists
// the MediaStore video.
@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {
    /**
     * Both paths are under java.io.tmpdir, so the files the tests write go there; only TwoRows
     * lists OTHER.
     */
    static final String CLIP = new File(System.getProperty("java.io.tmpdir"), "DCIM/Camera/clip.mp4").getPath();
    static final String OTHER = new File(System.getProperty("java.io.tmpdir"), "DCIM/Camera/other.mp4").getPath();

    // The device's MediaStore holding one 5 s 1280x720 video in the Camera bucket.
    public static class MediaStoreRows extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The same rows come back whatever projection, selection or order the album passes, so
            // its filtering is not exercised here; the row gives 5000 ms, 1280x720, orientation 0
            // and _id 7.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data", "bucket_display_name", "duration",
                    "width", "height", "orientation", "mime_type", "_id", "media_type"});
            cursor.addRow(new Object[]{CLIP, "Camera", 5000L, 1280, 720, 0, "video/mp4", 7, 3});
            return cursor;
        }
    }

    // The same, with a second video in the bucket.
    public static class TwoRows extends MediaStoreRows {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // This relies on the parent returning a MatrixCursor; OTHER, with _id 8, is appended
            // after CLIP, so it comes second.
            MatrixCursor cursor = (MatrixCursor) super.query(uri, projection, selection, args, order);
            cursor.addRow(new Object[]{OTHER, "Camera", 5000L, 1280, 720, 0, "video/mp4", 8, 3});
            return cursor;
        }
    }

    @Test
    public void startEditingChoosesFastEraseAndTheAlbumListsTheVideo() throws Exception {
        // Registering under the "media" authority makes the album's MediaStore query reach this
        // provider.
        Robolectric.setupContentProvider(MediaStoreRows.class, "media");
        // With storage granted the album lists media instead of asking for access, which the
        // tvEnableAccess check relies on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.storagePermissions);
        // Install version 1 (< 3) limits AI erase: there is no mode to choose, so the Album opens in fast erase.
        MainActivity limited = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        limited.findViewById(R.id.tv_start_edit).performClick();
        Intent direct = shadowOf(limited).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), direct.getComponent().getClassName());
        // The -1 default makes a missing extra fail the assert instead of passing as 0.
        assertEquals(0, direct.getIntExtra("feature", -1));

        PeltaRexState.INSTANCE.setPeltaRexEnabled(false); // a region where AI erase is offered
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.tv_start_edit).performClick();
        Intent toChoose = shadowOf(main).getNextStartedActivity();
        assertEquals(ChooseActivity.class.getName(), toChoose.getComponent().getClassName());
        // A missing func extra would read as -1 and fail.
        assertEquals(1, toChoose.getIntExtra("func", -1));

        ChooseActivity choose = Robolectric.buildActivity(ChooseActivity.class, toChoose).setup().get();
        idle();
        assertEquals(1, (int) choose.getViewModel().selectedMode.getValue());
        // Tapping this view selects fast erase; the idle lets the selection apply before Continue
        // reads it.
        choose.findViewById(R.id.fl_renra_rel).performClick();
        idle();
        choose.findViewById(R.id.tv_continue).performClick();
        Intent toAlbum = shadowOf(choose).getNextStartedActivity();
        assertNotNull("Continue opened no screen", toAlbum);
        assertEquals(AlbumActivity.class.getName(), toAlbum.getComponent().getClassName());
        assertEquals(0, toAlbum.getIntExtra("feature", -1));

        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, toAlbum).setup().get();
        // Up to 10 rounds wait for the asynchronous listing; the loop ends as soon as an item
        // shows.
        for (int i = 0; i < 10 && album.photoAdapter.getItems().isEmpty(); i++) {
            Thread.sleep(100); // the MediaStore query runs on Dispatchers.IO
            idle();
        }
        assertEquals(View.INVISIBLE, album.binding.tvEnableAccess.getVisibility());
        assertEquals(1, album.photoAdapter.getItems().size());
        assertEquals(CLIP, album.photoAdapter.getItems().get(0).path);
        // The adapter counts one row more than its media items, so in the tests below position 1
        // is the first video and position 2 the second.
        assertEquals(2, album.photoAdapter.getItemCount());
        assertEquals(album.getString(R.string.recent), album.binding.tvDir.getText().toString());
        assertTrue(album.dirAdapter.getDirs().stream().anyMatch(d -> d.getName().equals("Camera")));
    }

    // A picked clip the player can't open is refused with "not supported"; a playable one opens the trim
    // screen (fast erase) with the clip.
    @Test
    public void aPickedVideoIsRefusedUnlessPlayableThenOpensTheTrimScreen() throws Exception {
        Robolectric.setupContentProvider(MediaStoreRows.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.storagePermissions);
        new File(CLIP).getParentFile().mkdirs();
        // A file of 1024 zero bytes exists, but no track is registered for it yet, so the player
        // cannot open it.
        Files.write(Paths.get(CLIP), new byte[1024]); // no video track yet
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class,
                new Intent().putExtra("feature", 0)).setup().get();
        for (int i = 0; i < 10 && album.photoAdapter.getItems().isEmpty(); i++) {
            Thread.sleep(100);
            idle();
        }
        // Position 1 is CLIP, because the adapter's first row is not a media item.
        View select = album.binding.rvPhoto.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.v_select);
        Throttle.lastTime = 0; // an earlier class's tap must not swallow this one
        select.performClick();
        // Up to 5 s of real time for the refusal, which comes after an asynchronous check.
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(album.getString(R.string.view_not_supported), ShadowToast.getTextOfLatestToast());
        // Refusal means both the toast and no started screen.
        assertNull(shadowOf(album).getNextStartedActivity());

        // Registering a 5 s AVC track (duration in microseconds) at 1280x720 for CLIP's data
        // source makes the same file playable for the second tap.
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720);
        format.setLong(MediaFormat.KEY_DURATION, 5_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(CLIP), format, new byte[2048]);
        Throttle.lastTime = 0; // a later tap
        select.performClick();
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            idle();
            next = shadowOf(album).getNextStartedActivity();
        }
        assertNotNull("picking opened no screen", next);
        assertEquals(CropVideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("func", -1));
        // At 1280x720 the clip is passed on with its original path, unlike the 4K case below.
        assertEquals(CLIP, ((AlbumMedia) next.getParcelableExtra("media")).path);
    }

    // A picked 4K clip is down-scaled into the import cache, and the trim screen opens that copy at its size.
    @Test
    public void aPicked4kClipOpensTheTrimScreenOnItsDownScaledCopy() throws Exception {
        // 100_000 microseconds is 0.1 s, short enough for the down-scale to finish within the
        // polling window.
        AlbumActivity album = openOn4kClip(100_000L).get();
        Throttle.lastTime = 0;
        album.binding.rvPhoto.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.v_select).performClick();
        Intent next = null;
        // Up to 100 rounds here, since the export must finish before the trim screen starts.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            idle();
            next = shadowOf(album).getNextStartedActivity();
        }
        assertNotNull("picking opened no screen", next);
        AlbumMedia media = next.getParcelableExtra("media");
        // The copy keeps the clip's file name inside the import cache directory.
        assertEquals(new File(FilePaths.INSTANCE.getImportCacheDir(), "clip.mp4").getPath(), media.path);
        assertTrue(new File(media.path).exists());
        assertEquals(1920, media.width); // 16:9 fitted into 1920x1920
        assertEquals(1079, media.height);
    }

    // Leaving the album while a picked 4K clip is being down-scaled stops that export and closes its progress dialog.
    @Test
    public void leavingTheAlbumDuringA4kDownScaleStopsItAndClosesItsDialog() throws Exception {
        // 600_000_000 microseconds is 600 s of video.
        ActivityController<AlbumActivity> page = openOn4kClip(600_000_000L); // long enough to still run at the close
        AlbumActivity album = page.get();
        // Snapshotting the existing encodeGLThread threads before the pick leaves only the ones
        // this pick started once they are removed from the later set.
        Set<Thread> before = exportThreads();
        Throttle.lastTime = 0;
        album.binding.rvPhoto.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.v_select).performClick();
        // The progress dialog showing marks the down-scale as running, so the teardown below
        // happens mid-export.
        for (int i = 0; i < 100 && !album.getProgressDialog().isShowing(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue("no down-scale started", album.getProgressDialog().isShowing());
        Set<Thread> export = exportThreads();
        export.removeAll(before);
        // The full pause, stop and destroy sequence mirrors a user leaving the page.
        page.pause().stop().destroy();
        assertFalse("the progress dialog outlived the page", album.getProgressDialog().isShowing());
        for (Thread thread : export) {
            // Each new export thread gets up to 5 s to end before it counts as still running.
            thread.join(5000);
            assertFalse("the export ran on after the page closed", thread.isAlive());
        }
    }

    // The album listing one 3840x2160 clip of the given length.
    private static ActivityController<AlbumActivity> openOn4kClip(long durationUs) throws Exception {
        Robolectric.setupContentProvider(MediaStoreRows.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.storagePermissions);
        new File(CLIP).getParentFile().mkdirs();
        Files.write(Paths.get(CLIP), new byte[1024]);
        TestDevice.videoTrack(CLIP, 3840, 2160, durationUs);
        ActivityController<AlbumActivity> page = Robolectric.buildActivity(AlbumActivity.class,
                new Intent().putExtra("feature", 0)).setup();
        AlbumActivity album = page.get();
        for (int i = 0; i < 10 && album.photoAdapter.getItems().isEmpty(); i++) {
            Thread.sleep(100);
            idle();
        }
        return page;
    }

    private static Set<Thread> exportThreads() {
        // Export threads are recognised only by this thread name.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals("encodeGLThread")).collect(Collectors.toSet());
    }

    // A preview closed before its clip loaded leaves a later pick of an unplayable clip refused, not opened at 0x0.
    @Test
    public void aPreviewClosedBeforeItLoadedDoesNotCarryAnUnplayablePickOn() throws Exception {
        Robolectric.setupContentProvider(TwoRows.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.storagePermissions);
        new File(CLIP).getParentFile().mkdirs();
        Files.write(Paths.get(CLIP), new byte[1024]);
        Files.write(Paths.get(OTHER), new byte[1024]); // no video track
        // CLIP gets a 0.5 s playable track so that its preview can load; OTHER stays without a
        // track.
        TestDevice.videoTrack(CLIP, 1280, 720, 500_000L);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class,
                new Intent().putExtra("feature", 0)).setup().get();
        for (int i = 0; i < 10 && album.photoAdapter.getItems().size() < 2; i++) {
            Thread.sleep(100);
            idle();
        }
        // Tapping the thumbnail at position 1 opens CLIP's preview, which is closed at once,
        // before it can load.
        album.binding.rvPhoto.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv).performClick();
        album.binding.ivClosePreview.performClick();
        Throttle.lastTime = 0;
        // Position 2 is OTHER, the unplayable clip.
        album.binding.rvPhoto.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.v_select).performClick();
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(100);
            idle();
        }
        // The pick is refused with the toast instead of the trim screen opening with a 0x0 size.
        assertEquals(album.getString(R.string.view_not_supported), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(album).getNextStartedActivity());
    }

    private static void idle() {
        // Each idle advances the main looper by 2 s of virtual time, so delayed main-thread work
        // runs within one polling round.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
