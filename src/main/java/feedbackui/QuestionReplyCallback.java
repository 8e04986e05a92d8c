package feedbackui;

import com.prilaren.feedback.FeedbackActivity;
import com.prilaren.feedback.http.response.AppQuestion;

import eb.OptionSelectedListener;

import ib.SendResultCallback;

/**
 * The chosen question was sent as the user's message: on success it becomes the list's current
 * question; on failure the user is told.
 */
public final class QuestionReplyCallback implements SendResultCallback {
    public final OptionSelectedListener listener;
    public final AppQuestion question;

    public QuestionReplyCallback(OptionSelectedListener listener, AppQuestion question) {
        this.listener = listener;
        this.question = question;
    }

    @Override
    public final void onResult(boolean error) {
        FeedbackActivity activity = listener.host;
        if (activity.isInactive()) {
            return;
        }
        if (error) {
            FeedbackActivity.onMessageFetchFailed(activity);
            return;
        }
        activity.adapter.currentQuestion = question;
        FeedbackActivity.refreshOnUiThread(activity);
    }
}
