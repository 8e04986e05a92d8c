/*
 * Appends the given messages to the end of the adapter's list, redraws it and scrolls to the last
 * row. It is skipped when the activity is inactive or the given list is null.
 */
package eb;

import com.prilaren.feedback.FeedbackActivity;
import com.prilaren.feedback.message.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Appends messages to the list on the main thread and scrolls to the newest one.
 */
public final class DisplayMessagesRunnable implements Runnable {
    public final TalkListener listener;
    public final List<Message> messages;

    public DisplayMessagesRunnable(TalkListener listener, List<Message> messages) {
        this.listener = listener;
        this.messages = messages;
    }

    @Override
    public final void run() {
        FeedbackActivity activity = listener.activity;
        if (activity.isInactive() || messages == null) {
            return;
        }
        // The list is created on the first append, so displaying can start before any fetch has
        // filled it.
        if (activity.adapter.messages == null) {
            activity.adapter.messages = new ArrayList<>();
        }
        activity.adapter.messages.addAll(messages);
        activity.adapter.notifyDataSetChanged();
        // lastIndex comes from the adapter, so the scroll target includes the messages just added.
        activity.recyclerView.scrollToPosition(activity.adapter.lastIndex());
    }
}
