package eb;

import com.prilaren.feedback.FeedbackActivity;
import com.prilaren.feedback.message.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts fetched messages into the list on the main thread. A fetch from id 0 is the whole history,
 * which replaces the list but keeps the local messages not stored on the server (id 0); a later
 * fetch only appends. The "ask" message is then inserted where needed.
 */
public final class ReceiveMessagesRunnable implements Runnable {
    public final TalkListener listener;
    /**
     * Raw list; each item is cast to Message below, so any other type throws ClassCastException.
     */
    public final List list;
    public final long msgId;

    public ReceiveMessagesRunnable(TalkListener listener, List list, long msgId) {
        this.listener = listener;
        this.list = list;
        this.msgId = msgId;
    }

    @Override
    public final void run() {
        FeedbackActivity activity = listener.activity;
        if (activity.isInactive()) {
            return;
        }
        List<Message> old = activity.adapter.messages;
        List<Message> messages = new ArrayList<>();
        if (old != null) {
            for (Message message : old) {
                // Ask messages are rebuilt below; on a full fetch only local messages are kept.
                if (!message.isAskType() && (msgId != 0 || message.getMsgId() == 0)) {
                    messages.add(message);
                }
            }
        }
        // A full fetch goes before the kept local messages, a later one after the old list. For
        // example, local [L] plus fetched [A, B] gives [A, B, L]; [X, Y] plus [C] gives [X, Y, C].
        int insertAt = msgId == 0 ? 0 : messages.size();
        for (Object item : list) {
            messages.add(insertAt++, (Message) item);
        }
        FeedbackActivity.addAskMessageIfNeeded(activity, messages);
        // A new list replaces the old one rather than changing it in place.
        activity.adapter.messages = messages;
        // The spinner stops for every fetch, not only pull to refresh.
        activity.swipeRefreshLayout.setRefreshing(false);
        activity.adapter.notifyDataSetChanged();
        activity.recyclerView.scrollToPosition(activity.adapter.lastIndex());
    }
}
