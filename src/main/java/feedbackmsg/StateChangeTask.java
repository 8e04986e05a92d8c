package feedbackmsg;

import com.prilaren.feedback.message.AutoReplyManager;
import com.prilaren.feedback.message.QuestionState;

import org.litepal.crud.DataSupport;

/**
 * Saves the question state after the user picked a question; only one saved row is kept, as in
 * AutoReplyManager.release.
 */
public final class StateChangeTask implements Runnable {
    public final AutoReplyManager manager;

    public StateChangeTask(AutoReplyManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        QuestionState state = manager.questionState;
        DataSupport.deleteAll(QuestionState.class);
        if (state != null) {
            state.clearSavedState();
            state.setLastReplyIndex(manager.replyIndex);
            state.save();
        }
    }
}
