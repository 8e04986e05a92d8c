/*
 * Pull to refresh asks the shared manager to fetch messages starting from id 0. The spinner is not
 * stopped here.
 */
package eb;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prilaren.feedback.FeedbackActivity;
import com.prilaren.feedback.message.AutoReplyManager;

/**
 * Pull to refresh loads the whole message history again.
 */
public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final FeedbackActivity activity;

    public RefreshListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        AutoReplyManager.ManagerHolder.instance.fetchMessage(0L);
    }
}
