package gb;

import com.prilaren.feedback.http.response.KeywordReply;
import com.prilaren.feedback.message.AutoReplyManager;

import ib.SendResultCallback;

import java.util.LinkedList;
import java.util.List;

/**
 * Queues the keyword replies on the manager, where the next auto reply picks them up, then
 * reports the result.
 */
public final class KeywordReplyCallback {
    public final AutoReplyManager manager;
    public final SendResultCallback callback;

    public KeywordReplyCallback(AutoReplyManager manager, SendResultCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    public final void onReplies(List<KeywordReply> replies) {
        if (replies != null) {
            synchronized (manager) {
                if (manager.keywordReplies == null) {
                    manager.keywordReplies = new LinkedList<>();
                }
                manager.keywordReplies.addAll(replies);
            }
        }
        callback.onResult(replies == null);
    }
}
