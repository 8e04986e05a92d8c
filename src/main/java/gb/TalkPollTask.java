package gb;

import com.prilaren.feedback.message.AutoReplyManager;
import com.prilaren.feedback.message.QuestionState;

/**
 * First task on the talk thread: makes sure the manager holds a question state (sending needs
 * its qid) and continues the auto replies from the state's saved index.
 */
public final class TalkPollTask implements Runnable {
    public final AutoReplyManager manager;

    public TalkPollTask(AutoReplyManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        if (manager.questionState == null) {
            manager.questionState = new QuestionState();
        }
        manager.replyIndex = manager.questionState.getLastReplyIndex();
    }
}
