/*
 * Shows one message through DisplayMessagesRunnable. When the message is from the user, it then
 * posts sendNextAutoReply to the shared manager's handler. Nothing happens when the activity is
 * inactive.
 */
package eb;

import com.prilaren.feedback.FeedbackActivity;
import com.prilaren.feedback.message.AutoReplyManager;
import com.prilaren.feedback.message.Message;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Shows one sent message. After a user message the next auto reply (or the pending keyword
 * replies) is requested on the talk thread.
 */
public final class ShowMessageRunnable implements Runnable {
    public final TalkListener listener;
    public final Message message;

    public ShowMessageRunnable(TalkListener listener, Message message) {
        this.listener = listener;
        this.message = message;
    }

    @Override
    public final void run() {
        FeedbackActivity activity = listener.activity;
        if (activity.isInactive()) {
            return;
        }
        // This runs DisplayMessagesRunnable directly on the current thread, so the same append,
        // redraw and scroll to the newest row apply.
        new DisplayMessagesRunnable(listener, Collections.singletonList(message)).run();
        // Only user messages ask for a reply, so showing a reply does not trigger yet another
        // request.
        if (message.isUserMessage()) {
            final AutoReplyManager manager = AutoReplyManager.ManagerHolder.instance;
            if (manager.handler != null) {
                manager.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        manager.sendNextAutoReply();
                    }
                });
            }
        }
    }
}
