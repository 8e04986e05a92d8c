/*
 * Takes the loaded project list and restarts, through RetouchManager, every task that is neither
 * complete nor failed. It then asks the UI thread to rebuild the main screen's list.
 */
package app.history;

import com.prilaren.videoretouch.bean.project.RetouchProject;
import com.prilaren.videoretouch.page.main.MainActivity;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import androidx.core.util.Consumer;
import app.notice.RetouchManager;

public final class ProjectListCallback implements Consumer {
    public final MainActivity activity;
    public ProjectListCallback(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void accept(Object o) {
        final MainActivity self = this.activity;
        final List<RetouchProject> list = (List) o;
        MainActivity.Launcher launcher = MainActivity.companion;
        Intrinsics.checkNotNullParameter(self, "this$0");

        // A null list throws here before any task is started.
        Intrinsics.checkNotNull(list);
        // resume every task that has neither finished nor failed
        for (RetouchProject retouchProject : list) {
            if (!retouchProject.getTask().isComplete() && !retouchProject.getTask().hasError()) {
                RetouchManager.INSTANCE.startAsync(retouchProject.getTask());
            }
        }
        // An id of -1 makes ProjectListRefresher reload every project rather than one row; the
        // refresher touches views, hence the UI thread.
        self.runOnUiThread(new ProjectListRefresher(self, -1L));
    }
}
