/*
 * Opens task previews and checks compare, seeking, saving and playback. A ContentProvider
 * registered under the "media" authority takes the place of the device's MediaStore: insert points
 * an output stream at a file in the cache dir, and query returns that file's path, so the saved
 * copy can be read back. Robolectric's decoder draws no frames, so play() feeds the player's frame
 * listener by hand while the view model reports processing, and settle() waits for the player to
 * switch textures. Each waiting helper polls a capped number of times and drains the main looper
 * between tries.
 */
package com.prilaren.videoretouch.page.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import com.hugelettuce.video.retouch.R;
import com.prilaren.videoretouch.bean.project.RetouchProject;
import com.prilaren.videoretouch.page.share.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.album.AlbumMedia;
import decoder.MultiVideoPlayer;
import start.TestDevice;
import app.notice.RetouchProjectManager;

// Tapping a finished task on the "me" tab opens its preview, which shows the source while Compare is held
// and the result otherwise, and the cursor seeks as it is dragged; Save copies the result into the device's
// MediaStore and opens Share with that file.
@RunWith(RobolectricTestRunner.class)
public class PreviewTaskActivityTest {

    // The device's MediaStore: the one inserted row is a file under the cache dir, `_data` its path.
    public static class MediaStoreFiles extends ContentProvider {
        /**
         * Static so the test can read the file after the save; insert sets it and query reads it,
         * so a query must come after an insert.
         */
        static File row;
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) {
            // The row's file is named with the display name the saver supplies.
            row = new File(getContext().getCacheDir(), v.getAsString("_display_name"));
            // The inserted row always gets id 1, appended to the Uri passed in.
            Uri inserted = ContentUris.withAppendedId(u, 1);
            // Robolectric's resolver serves openOutputStream on this Uri from the supplier, so the
            // saver's bytes land in row.
            shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(inserted, () -> {
                // The supplier cannot throw a checked exception, so the IOException is rethrown
                // unchecked.
                try { return new FileOutputStream(row); } catch (IOException e) { throw new UncheckedIOException(e); }
            });
            return inserted;
        }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        /**
         * Every query returns one row holding the inserted file's path under _data, whatever
         * projection or selection is asked for.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{row.getPath()});
            return cursor;
        }
    }

    @Test
    public void aFinishedTaskOpensItsPreviewAndSaveOpensShare() throws Exception {
        // Registered before any screen starts, so MediaStore calls under "media" reach this
        // provider.
        Robolectric.setupContentProvider(MediaStoreFiles.class, "media");
        Thread.sleep(500); // the manager's first load of peltaRexProjects.json runs in the background
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File source = new File(dir, "source.mp4");
        File result = new File(dir, "result.mp4");
        Files.write(source.toPath(), new byte[1024]);
        // Four distinct bytes, so the saved copy can be compared byte for byte.
        Files.write(result.toPath(), new byte[]{1, 2, 3, 4});
        // Both files get a 320x240, 3 s video track so the players can open them.
        TestDevice.videoTrack(source.getPath(), 320, 240, 3_000_000L);
        TestDevice.videoTrack(result.getPath(), 320, 240, 3_000_000L);
        RetouchProject done = RetouchProjectManager.createProject();
        done.setSubmitTime(System.currentTimeMillis());
        done.setDuration(3000L);
        done.setWidth(320);
        done.setHeight(240);
        done.getTask().setVideoPath(source.getPath());
        done.getTask().initResultVideoPath(result.getPath());
        done.getTask().setProcessState(10);
        RetouchProjectManager.INSTANCE.addProject(done);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.ll_me).performClick();
        idle();
        RecyclerView list = main.findViewById(R.id.rv_project);
        // The row click starts the preview; its Intent is checked and built below.
        list.getLayoutManager().findViewByPosition(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PreviewTaskActivity.class.getName(), open.getComponent().getClassName());

        PreviewTaskActivity preview = Robolectric.buildActivity(PreviewTaskActivity.class, open).setup().get();
        idle();
        assertEquals(View.VISIBLE, preview.findViewById(R.id.compare_button).getVisibility());
        View compare = preview.findViewById(R.id.compare_button);
        // Compare is held by a DOWN with no UP; settle waits until the player shows the source
        // texture.
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        settle(preview, preview.getVideoPlayerId()); // held: the source
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        settle(preview, preview.getResultPlayerId()); // released: the result
        // Dragging the cursor a quarter of the track seeks a quarter further.
        View tick = preview.findViewById(R.id.tick_view);
        // The width converts progress, a fraction of the track, to pixels, so a move of 0.25 *
        // width should add 0.25 to progress.
        float width = preview.findViewById(R.id.track_view).getWidth();
        float start = preview.getTaskViewModel().progress.getValue();
        tick.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_DOWN, start * width, 5, 0));
        tick.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_MOVE, (start + 0.25f) * width, 5, 0));
        // Checked during the drag, before the UP, to within 0.01.
        assertEquals(start + 0.25f, preview.getTaskViewModel().progress.getValue(), 0.01f);
        tick.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, (start + 0.25f) * width, 5, 0));

        preview.findViewById(R.id.result_button).performClick();
        Intent share = null;
        // Saving runs off the main thread, so this polls up to 100 times at 50 ms for the next
        // screen that is started.
        for (int i = 0; i < 100 && share == null; i++) {
            Thread.sleep(50);
            idle();
            share = shadowOf(preview).getNextStartedActivity();
        }
        assertNotNull("Save opened no screen", share);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        AlbumMedia saved = share.getParcelableExtra("media");
        // Share receives the path of the MediaStore file, not the task's result path.
        assertEquals(MediaStoreFiles.row.getPath(), saved.path);
        // The copy holds exactly the result's four bytes.
        assertArrayEquals(new byte[]{1, 2, 3, 4}, Files.readAllBytes(MediaStoreFiles.row.toPath()));
    }

    // The preview plays its clip as it opens, the cursor moving within the track; Play pauses it.
    @Test
    public void playMovesTheCursorWithinTheTrackAndPlayAgainPauses() throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "play.mp4");
        Files.write(clip.toPath(), new byte[1024]);
        TestDevice.videoTrack(clip.getPath(), 320, 240, 3_000_000L);
        RetouchProject project = RetouchProjectManager.createProject();
        project.setSubmitTime(System.currentTimeMillis());
        project.setWidth(320);
        project.setHeight(240);
        project.getTask().setVideoPath(clip.getPath());
        project.getTask().setProcessState(10);
        RetouchProjectManager.INSTANCE.addProject(project);
        // Opened directly with the project's id rather than through Main.
        PreviewTaskActivity preview = Robolectric.buildActivity(PreviewTaskActivity.class,
                new Intent(Intent.ACTION_VIEW).putExtra("id", project.getId())).setup().get();
        // Waits until the texture manager exists and reports status 2, the status the last
        // assertion treats as paused.
        play(preview, () -> preview.videoPlayer.textureManager != null && preview.videoPlayer.textureManager.getStatus() == 2);
        // The view's surface, as a device's TextureView hands it once drawn: the player is ready and plays.
        preview.binding.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
        View cursor = preview.findViewById(R.id.progress_cursor);
        // The translation grows as playback advances, so any positive value shows that the cursor
        // moved.
        play(preview, () -> cursor.getTranslationX() > 0);
        // The cursor stays within the track's width.
        assertTrue(cursor.getTranslationX() <= preview.findViewById(R.id.track_view).getWidth());

        // Play again; the helper below waits until processing stops.
        preview.findViewById(R.id.action_button).performClick();
        play(preview, () -> !preview.getTaskViewModel().getProcessingFlow().getValue());
        assertEquals(2, preview.videoPlayer.textureManager.getStatus()); // the pass has ended: paused
    }

    // Robolectric's decoder draws nothing: while the preview plays, the test hands the player each frame a device would.
    private static void play(PreviewTaskActivity preview, BooleanSupplier done) throws InterruptedException {
        // Up to 100 tries at 50 ms each; frames are fed only while the view model reports
        // processing, so a paused player gets none.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            MultiVideoPlayer player = preview.videoPlayer.textureManager;
            if (preview.getTaskViewModel().getProcessingFlow().getValue()) {
                // Signals a frame for every texture the player holds.
                player.textures.values().forEach(player.frameListener::onFrameAvailable);
            }
            Thread.sleep(50);
            idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static void settle(PreviewTaskActivity preview, int texture) throws InterruptedException {
        // Up to 40 tries at 50 ms until the player's current texture is the expected id.
        for (int i = 0; i < 40 && preview.videoPlayer.currentTextureId != texture; i++) {
            Thread.sleep(50);
            idle();
        }
        // The cast selects the int overload of assertEquals.
        assertEquals(texture, (int) preview.videoPlayer.currentTextureId);
    }

    private static void idle() {
        // Advances the main looper by one second per call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
