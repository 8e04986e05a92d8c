/*
 * Exercises Main's "me" tab, the cutout model download and the home banners against a shared
 * TestServer rule. Tasks are put straight into the process-wide RetouchProjectManager, which is
 * cleared before each test, and then Main is built; assertions read both the manager and the list
 * rows. Background work is awaited by polling loops that sleep and then drain the main looper,
 * each capped at a fixed count so a hang fails the test instead of blocking. A temp directory
 * created once for the class is the server's files dir and holds the model and the banner clips.
 */
package com.prilaren.videoretouch.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import androidx.emoji2.text.l_2;

import com.hugelettuce.video.retouch.R;
import com.prilaren.videoretouch.bean.project.RetouchProject;
import com.prilaren.videoretouch.page.album.AlbumActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import app.data.FileCache;
import app.data.FilePaths;
import app.data.PeltaRexState;
import app.dialog.ProgressDialog;
import app.media.FileUtil;
import app.media.PermissionHelper;
import app.media.ThreadUtil;
import app.notice.RetouchManager;
import app.notice.RetouchProjectManager;
import json.FileReader;
import start.TestDevice;
import start.TestServer;

// The "me" tab lists the cloud tasks kept by RetouchProjectManager with their state, and
// Delete -> Confirm on a finished task removes it from the manager; Retry resumes a failed task; in delete mode
// the selected rows go with their files.
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * This is a class rule, so one server runs for all the tests and files written to its
     * directory stay in place for later tests.
     */
    @ClassRule
    public static final TestServer server = new TestServer();

    @Before
    public void noTasksYet() throws Exception {
        Thread.sleep(500); // the manager's first load of peltaRexProjects.json runs in the background
        RetouchProjectManager.INSTANCE.getProjects().clear(); // the manager outlives each test
        RetouchProjectManager.INSTANCE.getTasks().clear();
    }

    @Test
    public void meTabListsTasksWithTheirStateAndDeleteRemovesOne() throws Exception {
        RetouchProjectManager manager = RetouchProjectManager.INSTANCE;
        RetouchProject done = RetouchProjectManager.createProject();
        done.setSubmitTime(System.currentTimeMillis());
        // The test treats this state as finished; the result size 2.5 is checked below as the text
        // "2.5 M".
        done.getTask().setProcessState(10);
        done.getTask().setResultFileSize(2.5f);
        manager.addProject(done);
        RetouchProject running = RetouchProjectManager.createProject();
        running.setSubmitTime(System.currentTimeMillis());
        running.getTask().setProcessState(5);
        running.getTask().setVideoDuration(10);
        manager.addProject(running);
        // Main is built after both projects are added, so the tab lists the manager's contents as
        // they stand.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.ll_me).performClick();
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.me_content).getVisibility());
        assertTrue(main.findViewById(R.id.tv_me).isSelected());

        RecyclerView list = main.findViewById(R.id.rv_project);
        // Exactly the two added here, because the @Before step cleared anything left by earlier
        // tests.
        assertEquals(2, list.getAdapter().getItemCount());
        // Newest first: the running task, then the finished one (a row fills the small screen).
        View runningRow = list.getLayoutManager().findViewByPosition(0);
        // The running row shows the processing text with 1 as its argument and a loading spinner,
        // and its delete button is hidden.
        assertEquals(main.getString(R.string.activity_main_project_processing, 1),
                ((TextView) runningRow.findViewById(R.id.tv_info)).getText().toString());
        assertEquals(View.VISIBLE, runningRow.findViewById(R.id.iv_loading).getVisibility());
        assertEquals(View.GONE, runningRow.findViewById(R.id.tv_delete).getVisibility());
        // Row 1 may not be laid out yet; scrolling and then idling lays it out so
        // findViewByPosition does not return null.
        list.scrollToPosition(1);
        idle();
        View doneRow = list.getLayoutManager().findViewByPosition(1);
        assertEquals("2.5 M", ((TextView) doneRow.findViewById(R.id.tv_info)).getText().toString());
        assertEquals(View.VISIBLE, doneRow.findViewById(R.id.tv_save).getVisibility());

        doneRow.findViewById(R.id.tv_delete).performClick();
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals(2, manager.getProjects().size()); // nothing removed before Confirm
        confirm.findViewById(R.id.tv_confirm).performClick();
        idle();
        assertEquals(1, manager.getProjects().size());
        // The one project left is the running one, matched by id.
        assertEquals(running.getId(), manager.getProjects().get(0).getId());
        // Deleting also marks the finished task as cancelled, not only removed from the manager.
        assertTrue(done.getTask().getCancel());
    }

    @Test
    public void retryResumesAFailedTaskAndBatchDeleteRemovesTheSelectedWithTheirFiles() throws Exception {
        RetouchProjectManager manager = RetouchProjectManager.INSTANCE;
        // Two finished projects, each with a result file on disk that batch delete has to remove.
        RetouchProject first = finished(manager);
        RetouchProject second = finished(manager);
        RetouchProject failed = RetouchProjectManager.createProject();
        failed.getTask().setProcessState(8); // downloaded, but pasting the result back failed
        failed.getTask().setErrorCode(-9);
        manager.addProject(failed);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.ll_me).performClick();
        idle();
        RecyclerView list = main.findViewById(R.id.rv_project);

        // Position 0 is the failed project, the last one added; the two finished projects sit at
        // positions 1 and 2.
        View failedRow = list.getLayoutManager().findViewByPosition(0);
        assertEquals(View.VISIBLE, failedRow.findViewById(R.id.iv_error).getVisibility());
        failedRow.findViewById(R.id.tv_retry).performClick();
        // Retry resumes off the main thread, so this polls up to 40 times at 50 ms until the state
        // leaves 8.
        for (int i = 0; i < 40 && failed.getTask().getProcessState() == 8; i++) {
            Thread.sleep(50);
        }
        assertEquals(9, failed.getTask().getProcessState()); // resumed: the paste-back runs again

        main.findViewById(R.id.iv_edit).performClick(); // delete mode: rows select instead of opening
        idle();
        // Positions 1 and 2 are the finished projects; each is scrolled into view before it is
        // clicked, because findViewByPosition needs a laid-out row.
        for (int position = 1; position <= 2; position++) {
            list.scrollToPosition(position);
            idle();
            list.getLayoutManager().findViewByPosition(position).performClick();
            idle();
        }
        // The two selections must have enabled Delete before it is clicked.
        assertTrue(main.findViewById(R.id.btn_delete).isEnabled());
        main.findViewById(R.id.btn_delete).performClick();
        idle();
        // Delete asks first, and the latest dialog is that confirmation.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        idle();
        // Only the failed project, which was not selected, is left in both the manager and the
        // adapter.
        assertEquals(1, manager.getProjects().size());
        assertEquals(failed.getId(), manager.getProjects().get(0).getId());
        assertEquals(1, list.getAdapter().getItemCount());
        Thread.sleep(200); // the files go in the background
        // projectFilePath gives the same path that finished() wrote to.
        assertFalse(new File(FilePaths.INSTANCE.projectFilePath(first.getId(), "result.mp4")).exists());
        assertFalse(new File(FilePaths.INSTANCE.projectFilePath(second.getId(), "result.mp4")).exists());
    }

    /**
     * Relative path of the cutout model, used both under the CDN folder and through the local file
     * cache.
     */
    private static final String MODEL = "model/8b794810d171cd89.dat";
    private static Path cdn;

    @BeforeClass
    public static void modelOnTheCdn() throws Exception {
        // Created once for the class; pointing the server at it means downloads are served from
        // this folder.
        cdn = Files.createTempDirectory("cdn");
        // The model sits under the served app folder at the same relative path that FileCache
        // resolves locally.
        Path model = cdn.resolve("your_cdn_app_name/" + MODEL);
        Files.createDirectories(model.getParent());
        // 1 << 20 is 1,048,576 bytes; the download test checks that the cached copy has exactly
        // this length.
        Files.write(model, new byte[1 << 20]);
        server.get().setFilesDir(cdn);
    }

    // Background needs its model first: a progress dialog shows the download, then the album opens for background.
    @Test
    public void backgroundDownloadsItsModelInAProgressDialogThenOpensTheAlbum() throws Exception {
        // Main is open, the model has been removed and Background has just been tapped.
        MainActivity main = backgroundWithoutModel();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.dialog_model_download_explain), dialog.getBinding().tvExplain.getText().toString());
        Intent album = null;
        // Polls up to 50 times at 100 ms (about 5 s), draining the looper each time so the
        // finished download can reach the main thread and start the album.
        for (int i = 0; i < 50 && album == null; i++) {
            Thread.sleep(100);
            idle();
            album = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull("the model download opened no album", album);
        // The album is opened with feature 2, the value that Background passes.
        assertEquals(2, album.getIntExtra("feature", -1));
        // The dialog showed 100% before it closed.
        assertEquals("100%", dialog.getBinding().tvProgress.getText().toString());
        assertFalse(dialog.isShowing());
        // The whole model arrived: 1 << 20 bytes, the size written to the CDN folder.
        assertEquals(1 << 20, new File(FileCache.INSTANCE.resolvePath(MODEL)).length());
    }

    @Test
    public void cancelDuringTheModelDownloadClosesTheDialogAndOpensNothing() throws Exception {
        MainActivity main = backgroundWithoutModel();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Cancel closes the dialog at once, without waiting for the transfer.
        dialog.getBinding().cancel.performClick();
        assertFalse(dialog.isShowing());
        File model = new File(FileCache.INSTANCE.resolvePath(MODEL));
        for (int i = 0; i < 50 && !model.exists(); i++) {
            Thread.sleep(100); // the transfer itself goes on
        }
        idle();
        // The file still arrives after the cancel, yet no screen is started for it.
        assertTrue(model.exists());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // The model is on the device while Main's start-up work (CacheCleaner) preloads it, and gone when Background is tapped.
    private static MainActivity backgroundWithoutModel() throws Exception {
        // An empty file at the model's path makes the model present on the device while Main
        // starts.
        File model = new File(FileCache.INSTANCE.resolvePath(MODEL));
        FileUtil.writeString("", model.getPath());
        // Marker file in the cutout dir; the start-up work removes it, so its absence shows that
        // work has run.
        File cached = new File(FilePaths.INSTANCE.getCutoutDir(), "cached");
        FileUtil.writeString("", cached.getPath());
        // Storage permission is granted and the device is set online before Main is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.storagePermissions);
        TestDevice.online();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the marker is gone and the shared executor has no active task, up to 50
        // times at 100 ms.
        for (int i = 0; i < 50 && (cached.exists() || ((ThreadPoolExecutor) ThreadUtil.executor).getActiveCount() > 0); i++) {
            Thread.sleep(100);
            idle();
        }
        // Removed only after the start-up work has finished, so the tap on Background finds no
        // model.
        model.delete();
        main.findViewById(R.id.ll_background).performClick();
        return main;
    }

    // With the banner clips served by the CDN, the home pager shows the three banners (AI erase offered) and the
    // AI eraser banner opens the album in AI erase.
    @Test
    public void servedBannerClipsShowAndTheAiBannerOpensTheAlbumInAiErase() throws Exception {
        // Each banner clip goes into the CDN folder, and its local cache path gets a 640x360, 0.5
        // s video track so the clip reads as a video once downloaded.
        for (String name : new String[]{"home_banner_ai_eraser", "home_banner_watermark", "home_banner_fast_eraser"}) {
            Path clip = cdn.resolve("your_cdn_app_name/res/main/" + name + ".mp4");
            Files.createDirectories(clip.getParent());
            Files.write(clip, new byte[1024]);
            TestDevice.videoTrack(FileCache.INSTANCE.resolvePath("res/main/" + name + ".mp4"), 640, 360, 500_000L);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.storagePermissions);
        // The flag is static, so its value is saved here and restored in finally to keep it from
        // leaking into other tests.
        boolean limited = PeltaRexState.peltaRexEnabled;
        PeltaRexState.INSTANCE.setPeltaRexEnabled(false); // a region where AI erase is offered
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ViewPager2 pager = main.findViewById(R.id.view_pager);
            // Polls up to 50 times at 100 ms until the pager has an adapter.
            for (int i = 0; i < 50 && pager.getAdapter() == null; i++) {
                Thread.sleep(100); // the clips are downloaded in the background
                idle();
            }
            idle();
            assertEquals(3, pager.getAdapter().getItemCount());
            // ViewPager2's first child is its inner RecyclerView; position 0 is the AI eraser
            // page.
            View page = ((RecyclerView) pager.getChildAt(0)).getLayoutManager().findViewByPosition(0);
            assertEquals(main.getString(R.string.home_banner_ai_eraser), ((TextView) page.findViewById(R.id.tv)).getText().toString());
            page.performClick();
            Intent album = shadowOf(main).getNextStartedActivity();
            assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
            // The album is opened with feature 1, the value the AI eraser banner passes.
            assertEquals(1, album.getIntExtra("feature", -1));
        } finally {
            PeltaRexState.INSTANCE.setPeltaRexEnabled(limited);
        }
    }

    // A task still waiting on the server when the app closed is followed again when Main starts (offline here,
    // so resuming it marks the network error).
    @Test
    public void aTaskLeftWaitingInTheSavedListIsResumedWhenMainStarts() throws Exception {
        RetouchProject waiting = RetouchProjectManager.createProject();
        // The waiting task goes into the saved list file rather than into the manager directly.
        waiting.getTask().setProcessState(4);
        FileUtil.writeString(FileReader.toJson(List.of(waiting)), RetouchProjectManager.INSTANCE.getCacheDir());
        // Must run after the file is written and before Main is built, so that the manager holds
        // the waiting task when Main starts.
        new l_2(null, 2).run(); // the manager's load at the app's next start
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An error code of 0 means no error yet; this polls up to 40 times at 50 ms until it
        // changes.
        for (int i = 0; i < 40 && RetouchProjectManager.INSTANCE.getTasks().get(0).getErrorCode() == 0; i++) {
            Thread.sleep(50);
            idle();
        }
        // -4 is the network error, set because the device is offline.
        assertEquals(-4, RetouchProjectManager.INSTANCE.getTasks().get(0).getErrorCode());
        main.findViewById(R.id.ll_me).performClick();
        idle();
        RecyclerView list = main.findViewById(R.id.rv_project);
        assertEquals(View.VISIBLE, list.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_error).getVisibility());
    }

    // While the tab is open, a running task that fails (resumed offline: Robolectric's network has no internet)
    // shows its error in its row.
    @Test
    public void aTaskThatFailsWhileTheTabIsOpenShowsItsErrorInItsRow() throws Exception {
        RetouchProject running = RetouchProjectManager.createProject();
        running.setSubmitTime(System.currentTimeMillis());
        running.getTask().setProcessState(5);
        RetouchProjectManager.INSTANCE.addProject(running);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.ll_me).performClick();
        idle();

        // The task is resumed after the tab is showing, so the row has to update from the failure
        // itself, not from its first bind.
        RetouchManager.INSTANCE.resumeTask(running.getTask());
        idle();
        RecyclerView list = main.findViewById(R.id.rv_project);
        assertEquals(-4, running.getTask().getErrorCode());
        assertEquals(View.VISIBLE, list.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_error).getVisibility());
    }

    /**
     * Builds a finished project with a 16-byte result file at its project path and adds it to the
     * manager, so batch delete can be checked against the file.
     */
    private static RetouchProject finished(RetouchProjectManager manager) throws Exception {
        RetouchProject project = RetouchProjectManager.createProject();
        File result = new File(FilePaths.INSTANCE.projectFilePath(project.getId(), "result.mp4"));
        Files.write(result.toPath(), new byte[16]);
        project.getTask().initResultVideoPath(result.getPath());
        project.getTask().setProcessState(10);
        manager.addProject(project);
        return project;
    }

    /**
     * Advances the main looper by two seconds, running any work that falls due in that span.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
