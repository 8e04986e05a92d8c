package gb;

import app.feedback.FeedbackClient;

import com.prilaren.feedback.message.Message;

import ib.SendResultCallback;

import json.FileReader;

/**
 * The server stored the user's message: it gets the id from the reply ({"msgId": n}).
 */
public final class MessageSendCallback implements FeedbackClient.ResultListener {
    public final Message message;
    public final SendResultCallback callback;

    public MessageSendCallback(Message message, SendResultCallback callback) {
        this.message = message;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(String json) {
        Message stored = FileReader.fromJson(json, Message.class);
        if (stored == null) {
            callback.onResult(true);
            return;
        }
        message.setMsgId(stored.getMsgId());
        callback.onResult(false);
    }

    @Override
    public final void onError(String error) {
        callback.onResult(true);
    }
}
