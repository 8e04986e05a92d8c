package gb;

import app.feedback.FeedbackClient;

import com.prilaren.feedback.message.Message;

import ib.ListResultCallback;

import java.util.ArrayList;
import java.util.List;

import json.FileReader;

/**
 * Parses the message list; a failed request or an unreadable reply counts as a server error.
 */
public final class ListResponseCallback implements FeedbackClient.ResultListener {
    public final ListResultCallback callback;

    public ListResponseCallback(ListResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(String json) {
        List list = (List) FileReader.parse(json, ArrayList.class, Message.class);
        callback.onResult(list == null, list);
    }

    @Override
    public final void onError(String message) {
        callback.onResult(true, null);
    }
}
