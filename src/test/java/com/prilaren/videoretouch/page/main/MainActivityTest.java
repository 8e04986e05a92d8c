package com.prilaren.videoretouch.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.hugelettuce.video.retouch.R;
import com.prilaren.videoretouch.bean.project.RetouchProject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import app.data.FilePaths;
import app.notice.RetouchManager;
import app.notice.RetouchProjectManager;

// J11: the "me" tab lists the cloud tasks kept by RetouchProjectManager with their state, and
// Delete -> Confirm on a finished task removes it from the manager; Retry resumes a failed task; in delete mode
// the selected rows go with their files.
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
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
        done.getTask().setProcessState(10);
        done.getTask().setResultFileSize(2.5f);
        manager.addProject(done);
        RetouchProject running = RetouchProjectManager.createProject();
        running.setSubmitTime(System.currentTimeMillis());
        running.getTask().setProcessState(5);
        running.getTask().setVideoDuration(10);
        manager.addProject(running);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.ll_me).performClick();
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.me_content).getVisibility());
        assertTrue(main.findViewById(R.id.tv_me).isSelected());

        RecyclerView list = main.findViewById(R.id.rv_project);
        assertEquals(2, list.getAdapter().getItemCount());
        // Newest first: the running task, then the finished one (a row fills the small screen).
        View runningRow = list.getLayoutManager().findViewByPosition(0);
        assertEquals(main.getString(R.string.activity_main_project_processing, 1),
                ((TextView) runningRow.findViewById(R.id.tv_info)).getText().toString());
        assertEquals(View.VISIBLE, runningRow.findViewById(R.id.iv_loading).getVisibility());
        assertEquals(View.GONE, runningRow.findViewById(R.id.tv_delete).getVisibility());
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
        assertEquals(running.getId(), manager.getProjects().get(0).getId());
        assertTrue(done.getTask().getCancel());
    }

    @Test
    public void retryResumesAFailedTaskAndBatchDeleteRemovesTheSelectedWithTheirFiles() throws Exception {
        RetouchProjectManager manager = RetouchProjectManager.INSTANCE;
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

        View failedRow = list.getLayoutManager().findViewByPosition(0);
        assertEquals(View.VISIBLE, failedRow.findViewById(R.id.iv_error).getVisibility());
        failedRow.findViewById(R.id.tv_retry).performClick();
        for (int i = 0; i < 40 && failed.getTask().getProcessState() == 8; i++) {
            Thread.sleep(50);
        }
        assertEquals(9, failed.getTask().getProcessState()); // resumed: the paste-back runs again

        main.findViewById(R.id.iv_edit).performClick(); // delete mode: rows select instead of opening
        idle();
        for (int position = 1; position <= 2; position++) {
            list.scrollToPosition(position);
            idle();
            list.getLayoutManager().findViewByPosition(position).performClick();
            idle();
        }
        assertTrue(main.findViewById(R.id.btn_delete).isEnabled());
        main.findViewById(R.id.btn_delete).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        idle();
        assertEquals(1, manager.getProjects().size());
        assertEquals(failed.getId(), manager.getProjects().get(0).getId());
        assertEquals(1, list.getAdapter().getItemCount());
        Thread.sleep(200); // the files go in the background
        assertFalse(new File(FilePaths.INSTANCE.projectFilePath(first.getId(), "result.mp4")).exists());
        assertFalse(new File(FilePaths.INSTANCE.projectFilePath(second.getId(), "result.mp4")).exists());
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

        RetouchManager.INSTANCE.resumeTask(running.getTask());
        idle();
        RecyclerView list = main.findViewById(R.id.rv_project);
        assertEquals(-4, running.getTask().getErrorCode());
        assertEquals(View.VISIBLE, list.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_error).getVisibility());
    }

    private static RetouchProject finished(RetouchProjectManager manager) throws Exception {
        RetouchProject project = RetouchProjectManager.createProject();
        File result = new File(FilePaths.INSTANCE.projectFilePath(project.getId(), "result.mp4"));
        Files.write(result.toPath(), new byte[16]);
        project.getTask().initResultVideoPath(result.getPath());
        project.getTask().setProcessState(10);
        manager.addProject(project);
        return project;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
