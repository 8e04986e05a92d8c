package com.prilaren.feedback.message;

import com.prilaren.feedback.http.response.AppQuestion;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

/**
 * The state of the current feedback bout, saved (one row) when the chat closes: the preset
 * question last chosen (kept as its qid), the bout state (1 = new bout, 0 = question chosen), the
 * id of the message last replied to, the auto-reply index, the newest message id of the bout and
 * when the chosen question asked for a resolution (-1 = none).
 */
public class QuestionState extends DataSupport {

    /**
     * This field is not stored, so only the qid survives a save and lastQuestion is null after
     * loading.
     */
    @Column(ignore = true)
    private AppQuestion lastQuestion;

    /**
     * -1 means none for qid, lastReplyMsgId, boutNewestMessageId and askResolveTime, while state
     * and lastReplyIndex start at 0.
     */
    private long qid = -1;
    private int state;
    private long lastReplyMsgId = -1;
    private int lastReplyIndex;
    private long boutNewestMessageId = -1;
    private long askResolveTime = -1;

    public AppQuestion getLastQuestion() {
        return lastQuestion;
    }

    /**
     * A null question clears the qid back to -1 ("no question selected").
     */
    public void setLastQuestion(AppQuestion lastQuestion) {
        this.lastQuestion = lastQuestion;
        // A question whose qid is null also gives -1, the same as no question.
        this.qid = lastQuestion == null || lastQuestion.getQid() == null ? -1 : lastQuestion.getQid();
    }

    public long getQid() {
        return qid;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getLastReplyMsgId() {
        return lastReplyMsgId;
    }

    public void setLastReplyMsgId(long lastReplyMsgId) {
        this.lastReplyMsgId = lastReplyMsgId;
    }

    public int getLastReplyIndex() {
        return lastReplyIndex;
    }

    public void setLastReplyIndex(int lastReplyIndex) {
        this.lastReplyIndex = lastReplyIndex;
    }

    public long getBoutNewestMessageId() {
        return boutNewestMessageId;
    }

    public void setBoutNewestMessageId(long boutNewestMessageId) {
        this.boutNewestMessageId = boutNewestMessageId;
    }

    public long getAskResolveTime() {
        return askResolveTime;
    }

    public void setAskResolveTime(long askResolveTime) {
        this.askResolveTime = askResolveTime;
    }
}
