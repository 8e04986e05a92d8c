package gb;

import app.feedback.FeedbackClient;

import java.util.ArrayList;
import java.util.List;

import json.FileReader;

/**
 * Parses the keyword list (a JSON array of strings) and hands it on; a failure hands on null.
 */
public final class KeywordListCallback implements FeedbackClient.ResultListener {
    public final KeywordCallback callback;

    public KeywordListCallback(KeywordCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(String json) {
        callback.onKeywords((List<String>) FileReader.parse(json, ArrayList.class, String.class));
    }

    @Override
    public final void onError(String message) {
        callback.onKeywords(null);
    }
}
