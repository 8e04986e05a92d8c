package com.prilaren.videoretouch.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.hugelettuce.video.retouch.R;
import com.prilaren.videoretouch.bean.project.RetouchProject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import java.time.Duration;
import app.notice.RetouchProjectManager;

// J11: the "me" tab lists the cloud tasks kept by RetouchProjectManager with their state, and
// Delete -> Confirm on a finished task removes it from the manager.
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void meTabListsTasksWithTheirStateAndDeleteRemovesOne() throws Exception {
        RetouchProjectManager manager = RetouchProjectManager.INSTANCE;
        Thread.sleep(500); // the manager's first load of peltaRexProjects.json runs in the background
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

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
