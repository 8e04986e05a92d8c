package gb;

import app.feedback.FeedbackClient;

import com.prilaren.feedback.http.response.KeywordReply;

import java.util.ArrayList;
import java.util.List;

import json.FileReader;

/**
 * Parses the keyword replies (a list of {msg, msgId}); a failure hands on null.
 */
public final class KeywordSendCallback implements FeedbackClient.ResultListener {
    public final KeywordReplyCallback callback;

    public KeywordSendCallback(KeywordReplyCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(String json) {
        callback.onReplies((List<KeywordReply>) FileReader.parse(json, ArrayList.class, KeywordReply.class));
    }

    @Override
    public final void onError(String message) {
        callback.onReplies(null);
    }
}
