/*
 * Brings the main screen's project list and indicators in line with RetouchProjectManager. With a
 * negative id it replaces the adapter's contents with every managed project. Otherwise it finds
 * the rows with the given id, shows a failure toast, logs analytics once per project-state pair
 * and redraws those rows. Afterwards it always updates three views: the unviewed badge, the
 * empty-list text and the edit icon. It reads and writes views, so it needs the UI thread, which
 * ProjectListCallback arranges.
 */
package app.history;

import android.view.View;

import com.hugelettuce.video.retouch.R;
import com.prilaren.videoretouch.bean.project.RetouchProject;
import com.prilaren.videoretouch.page.main.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.main.adapter.ProjectListAdapter;
import kotlin.jvm.internal.Intrinsics;
import app.network2.NetworkUtils;
import analytics.AppContext;
import app.media.ToastUtil;
import databinding.ActivityMainBinding;
import app.notice.RetouchProjectManager;

public final class ProjectListRefresher implements Runnable {

    public final MainActivity activity;
    /**
     * A negative value means a full reload; ProjectListCallback passes -1.
     */
    public final long projectId;

    public ProjectListRefresher(
        MainActivity activity,
        long projectId
    ) {
        this.activity = activity;
        this.projectId = projectId;
    }

    @Override
    public final void run() {
        MainActivity self = activity;
        long id = projectId;
        MainActivity.Launcher launcher = MainActivity.companion;
        Intrinsics.checkNotNullParameter(self, "this$0");

        ProjectListAdapter adapter = self.getTaskAdapter();
        // a negative id reloads the whole list, otherwise only the matching project is refreshed
        if (id < 0L) {
            adapter.projects.clear();
            ArrayList<RetouchProject> projects = adapter.projects;
            RetouchProjectManager manager = RetouchProjectManager.INSTANCE;
            // Clearing first drops projects the manager no longer holds and avoids listing any
            // project twice.
            projects.addAll(manager.getProjects());
            adapter.notifyDataSetChanged();
        } else {
            Iterator<RetouchProject> iterator = adapter.projects.iterator();
            int index = 0;
            // index tracks the row position for notifyItemChanged. The walk does not stop at a
            // match, so rows with duplicate ids are each redrawn.
            while (iterator.hasNext()) {
                int nextIndex = index + 1;
                RetouchProject project = iterator.next();
                if (project.getId() == id) {
                    if (project.getTask().hasError()) {
                        // With a connection the toast shows the processing-failure text; without
                        // one it shows the network message.
                        int messageRes = NetworkUtils.INSTANCE.isNetworkConnected(self) ? R.string.dialog_process_fail_hint : R.string.dialog_network_message;
                        ToastUtil.showToast(messageRes);
                    }
                    ReportedEvents events = ReportedEvents.INSTANCE;
                    // Key example: project 42 in state 7 gives "42-7", so a later state change of
                    // the same project counts as a new key.
                    String key = project.getId() + "-" + project.getTask().getProcessState();
                    // The map lives in ReportedEvents, so it outlasts this runnable and is shared
                    // by every refresh.
                    HashMap<String, Boolean> reported = ReportedEvents.reported;
                    Object reportedValue = reported.get(key);
                    Boolean reportedFlag = Boolean.TRUE;
                    // each project state is reported only once
                    if (!Intrinsics.areEqual(reportedValue, reportedFlag)) {
                        if (project.isCompleteUnViewed()) {
                            AppContext.logEvent("历史任务页_处理成功", "1.0.0");
                            // Only the success branch records the key in the map.
                            reported.put(key, reportedFlag);
                        } else if (project.isErrorUnViewed()) {
                            AppContext.logEvent("历史任务页_处理失败", "1.0.0");
                            // A failure logs one extra event chosen by state: 6 or 7 gives one
                            // event, 9 another and any other state a third.
                            if (project.getTask().getProcessState() != 7 && project.getTask().getProcessState() != 6) {
                                if (project.getTask().getProcessState() == 9) {
                                    AppContext.logEvent("历史任务页_处理失败_贴回失败", "1.0.0");
                                } else {
                                    AppContext.logEvent("历史任务页_处理失败_服务器问题", "1.0.0");
                                }
                            } else {
                                AppContext.logEvent("历史任务页_处理失败_结果下载", "1.0.0");
                            }
                        }
                    }

                    adapter.notifyItemChanged(index);
                }

                index = nextIndex;
            }
        }

        ActivityMainBinding binding = self.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("r");
            throw null;
        }
        View unviewedDot = binding.ivAiBadge;
        RetouchProjectManager manager = RetouchProjectManager.INSTANCE;
        Iterator<RetouchProject> projectIterator = manager.getProjects().iterator();
        boolean hasUnviewed;
        while (true) {
            if (!projectIterator.hasNext()) {
                hasUnviewed = false;
                break;
            }
            if (projectIterator.next().isUnViewed()) {
                hasUnviewed = true;
                break;
            }
        }
        // 0 and 4 are View.VISIBLE and View.INVISIBLE. The badge shows if any managed project is
        // unviewed; the scan stops at the first such project.
        unviewedDot.setVisibility(hasUnviewed ? 0 : 4);

        RetouchProjectManager emptyCheckManager = RetouchProjectManager.INSTANCE;
        // Emptiness comes from the manager, not the adapter, so a single-row refresh still
        // reflects the full set.
        boolean empty = emptyCheckManager.getProjects().isEmpty();
        ActivityMainBinding emptyBinding = self.binding;
        if (emptyBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("r");
            throw null;
        }
        emptyBinding.tvEmpty.setVisibility(empty ? 0 : 4);

        ActivityMainBinding tipBinding = self.binding;
        if (tipBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("r");
            throw null;
        }
        // The edit icon is hidden when there are no projects or when the view model reports
        // loading.
        tipBinding.ivEdit.setVisibility(empty || self.getViewModel().getLoading().getValue().booleanValue() ? 4 : 0);
    }
}
