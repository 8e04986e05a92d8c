package gb;

import app.feedback.FeedbackClient;

import com.prilaren.feedback.http.response.AutoReplyResponse;
import com.prilaren.feedback.message.AutoReplyFetcher;

import json.FileReader;

/**
 * Parses the auto reply tables (replies, questions, question replies) for the fetcher; a failure
 * hands on null.
 */
public final class AutoReplyCallback implements FeedbackClient.ResultListener {
    public final AutoReplyFetcher fetcher;

    public AutoReplyCallback(AutoReplyFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public final void onSuccess(String json) {
        fetcher.onFetched(FileReader.fromJson(json, AutoReplyResponse.class));
    }

    @Override
    public final void onError(String message) {
        fetcher.onFetched(null);
    }
}
