package gb;

import android.os.Handler;
import android.os.Looper;

import com.prilaren.feedback.message.AutoReplyManager;
import com.prilaren.feedback.message.Message;
import com.prilaren.feedback.message.QuestionState;

import eb.TalkListener;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Task on the talk thread. Its first run makes sure the manager holds a question state (the one
 * saved in the database, else a new one; sending needs its qid) and continues the auto replies
 * from the state's saved index. Then every POLL_MILLIS it fetches the messages newer than the
 * newest one shown, until the manager's handler is released or replaced.
 */
public final class TalkPollTask implements Runnable {
    public static final long POLL_MILLIS = 5000;

    public final AutoReplyManager manager;
    private boolean started;

    public TalkPollTask(AutoReplyManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        Handler handler = manager.handler;
        if (handler == null || handler.getLooper() != Looper.myLooper()) {
            return;
        }
        if (!started) {
            started = true;
            if (manager.questionState == null) {
                QuestionState saved = DataSupport.findFirst(QuestionState.class);
                manager.questionState = saved != null ? saved : new QuestionState();
            }
            manager.replyIndex = manager.questionState.getLastReplyIndex();
        } else if (manager.listener != null) {
            List<Message> shown = ((TalkListener) manager.listener).activity.adapter.messages;
            long newest = 0;
            // toArray copies the list, as the main thread may add to it meanwhile.
            for (Object message : shown == null ? new Object[0] : shown.toArray()) {
                if (message != null) {
                    newest = Math.max(newest, ((Message) message).getMsgId());
                }
            }
            manager.fetchMessage(newest);
        }
        handler.postDelayed(this, POLL_MILLIS);
    }
}
