/*
 * Handles the answer to the "ask" row in the feedback list. Both answers first remove every ask
 * message from the adapter's list and find the largest id among the remaining ones. Solved posts
 * startBout with that id to the shared manager's handler, while not solved records it as the last
 * reply id in the manager's question state.
 */
package eb;

import com.prilaren.feedback.FeedbackActivity;
import com.prilaren.feedback.message.AutoReplyManager;
import com.prilaren.feedback.message.Message;
import com.prilaren.feedback.message.QuestionState;
import com.prilaren.feedback.message.holder.MessageAskHolder;

import java.util.Iterator;
import java.util.List;

/**
 * Answer to "Was your problem solved?". Solved ends the bout up to the newest message; not solved
 * marks the replies as seen, so the question goes away and the user writes again.
 */
public final class AskClickListener implements MessageAskHolder.AskClickListener {
    public final FeedbackActivity activity;

    public AskClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAsk(boolean solved) {
        final AutoReplyManager manager = AutoReplyManager.ManagerHolder.instance;
        List<Message> messages = activity.adapter.messages;
        // If the list is null or holds only ask messages, the value stays -1 and is passed on as
        // is. For example, ids 5, 9 and 7 give 9.
        long newestId = -1;
        if (messages != null) {
            Iterator<Message> iterator = messages.iterator();
            while (iterator.hasNext()) {
                Message message = iterator.next();
                if (message.isAskType()) {
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // walking the same list.
                    iterator.remove();
                } else {
                    newestId = Math.max(newestId, message.getMsgId());
                }
            }
        }
        activity.adapter.notifyDataSetChanged();
        // The result is copied to a final local so the anonymous Runnable can capture it.
        final long boutNewestId = newestId;
        if (solved) {
            // Without a handler, a solved answer starts no bout, although the ask rows are already
            // gone.
            if (manager.handler != null) {
                manager.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        manager.startBout(boutNewestId);
                    }
                });
            }
        } else {
            // The question state is created on first use.
            if (manager.questionState == null) {
                manager.questionState = new QuestionState();
            }
            manager.questionState.setLastReplyMsgId(boutNewestId);
        }
    }
}
