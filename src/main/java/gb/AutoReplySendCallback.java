package gb;

import app.feedback.FeedbackClient;

import com.prilaren.feedback.http.response.AutoMsgSendResponse;
import com.prilaren.feedback.message.Message;

import ib.SendResultCallback;

import java.util.List;

import json.FileReader;

/**
 * The server stored the auto replies: each message gets its id, in order.
 */
public final class AutoReplySendCallback implements FeedbackClient.ResultListener {
    public final List<Message> messages;
    public final SendResultCallback callback;

    public AutoReplySendCallback(List<Message> messages, SendResultCallback callback) {
        this.messages = messages;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(String json) {
        AutoMsgSendResponse response = FileReader.fromJson(json, AutoMsgSendResponse.class);
        if (response == null) {
            callback.onResult(true);
            return;
        }
        if (response.msgIds != null) {
            for (int i = 0; i < messages.size() && i < response.msgIds.size(); i++) {
                Long id = response.msgIds.get(i);
                if (id != null) {
                    messages.get(i).setMsgId(id);
                }
            }
        }
        callback.onResult(false);
    }

    @Override
    public final void onError(String message) {
        callback.onResult(true);
    }
}
