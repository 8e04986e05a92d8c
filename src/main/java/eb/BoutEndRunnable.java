/*
 * Removes every ask message from the feedback list and redraws it. Nothing happens when the
 * activity is inactive or the list has not been created yet.
 */
package eb;

import com.prilaren.feedback.FeedbackActivity;
import com.prilaren.feedback.message.Message;

import java.util.Iterator;

/**
 * The bout has ended on the server: the "ask" message leaves the list.
 */
public final class BoutEndRunnable implements Runnable {
    public final TalkListener listener;

    public BoutEndRunnable(TalkListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        FeedbackActivity activity = listener.activity;
        if (activity.isInactive() || activity.adapter.messages == null) {
            return;
        }
        // The iterator's remove is used so entries can be dropped while iterating without a
        // ConcurrentModificationException.
        Iterator<Message> iterator = activity.adapter.messages.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isAskType()) {
                iterator.remove();
            }
        }
        activity.adapter.notifyDataSetChanged();
    }
}
