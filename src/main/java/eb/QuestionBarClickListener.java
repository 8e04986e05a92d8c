/*
 * Posts sendQuestionOptions to the shared manager's handler, so the options are built on that
 * handler's thread rather than the click thread.
 */
package eb;

import android.view.View;

import com.prilaren.feedback.FeedbackActivity;
import com.prilaren.feedback.message.AutoReplyManager;

/**
 * The question bar above the input shows the list of common questions again.
 */
public final class QuestionBarClickListener implements View.OnClickListener {
    public final FeedbackActivity activity;

    public QuestionBarClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        final AutoReplyManager manager = AutoReplyManager.ManagerHolder.instance;
        // Before the manager has a handler, the click is ignored.
        if (manager.handler == null) {
            return;
        }
        manager.handler.post(new Runnable() {
            @Override
            public void run() {
                manager.sendQuestionOptions();
            }
        });
    }
}
