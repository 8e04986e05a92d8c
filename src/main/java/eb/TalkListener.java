package eb;

import com.prilaren.feedback.FeedbackActivity;
import com.prilaren.feedback.message.AutoReplyManager;

/**
 * The feedback screen as seen by AutoReplyManager: request results reach the activity through it.
 */
public final class TalkListener implements AutoReplyManager.MessageListener {
    public final FeedbackActivity activity;

    public TalkListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    /**
     * A feedback request failed: the refresh spinner stops and a toast tells the user.
     */
    public final void onRequestFailed() {
        // Ignored once the page is closing, so no toast appears over another screen.
        if (!activity.isInactive()) {
            FeedbackActivity.onMessageFetchFailed(activity);
        }
    }

    /**
     * No auto reply is configured, so nothing more is shown after the user's message.
     */
    public final void onNoMoreAutoReplies() {
        // Also ignored for a closing page.
        if (!activity.isInactive()) {
            FeedbackActivity.refreshOnUiThread(activity);
        }
    }
}
