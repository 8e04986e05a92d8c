package com.prilaren.feedback.message;

import com.prilaren.feedback.http.response.AutoReplyResponse;

/**
 * Receives the auto reply tables. When the bout has no reply yet, the greeting and the question
 * options are shown on the talk thread.
 */
public final class AutoReplyFetcher {
    public final AutoReplyManager manager;

    public AutoReplyFetcher(AutoReplyManager manager) {
        this.manager = manager;
    }

    public final void onFetched(AutoReplyResponse response) {
        // A null response keeps the tables stored before.
        if (response == null) {
            return;
        }
        final AutoReplyManager manager = this.manager;
        manager.autoReplyResponse = response;
        // Only a bout with no reply yet starts here; with no handler the tables are stored but
        // nothing is shown.
        if (manager.handler != null && manager.replyIndex == 0) {
            // Posted so that sendNextAutoReply runs on the talk thread, not the thread that
            // fetched.
            manager.handler.post(new Runnable() {
                @Override
                public void run() {
                    manager.sendNextAutoReply();
                }
            });
        }
    }
}
