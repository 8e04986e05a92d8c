package eb;

import com.prilaren.feedback.FeedbackActivity;

/**
 * Redraws the message list on the main thread and stops the refresh spinner.
 */
public final class UiRunnable implements Runnable {
    public final FeedbackActivity activity;

    public UiRunnable(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.isInactive()) {
            return;
        }
        activity.swipeRefreshLayout.setRefreshing(false);
        activity.adapter.notifyDataSetChanged();
    }
}
