/*
 * Sends the trimmed input text by posting handleUserText to the shared manager's handler. The
 * input field is cleared on the click thread first.
 */
package eb;

import android.text.TextUtils;
import android.view.View;

import com.prilaren.feedback.FeedbackActivity;
import com.prilaren.feedback.message.AutoReplyManager;

/**
 * Send button: the typed text is sent on the talk thread, matched against the keywords first.
 */
public final class SendClickListener implements View.OnClickListener {
    public final FeedbackActivity activity;

    public SendClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Trimming makes whitespace-only input count as empty, so it is not sent.
        final String text = activity.inputText.getText().toString().trim();
        final AutoReplyManager manager = AutoReplyManager.ManagerHolder.instance;
        // In both cases the field is left as typed, so nothing the user wrote is lost.
        if (TextUtils.isEmpty(text) || manager.handler == null) {
            return;
        }
        // The text is already held in a final local, so clearing the field does not change what
        // gets posted.
        activity.inputText.setText("");
        manager.handler.post(new Runnable() {
            @Override
            public void run() {
                manager.handleUserText(text, true, null);
            }
        });
    }
}
