/*
 * Finishes a keyword-matched send: once the keyword reply request returns, it either reports
 * failure or shows the user's own message on the UI thread.
 */
package com.prilaren.feedback.message;

import eb.ShowMessageRunnable;
import eb.TalkListener;

import ib.SendResultCallback;

public final class KeywordReplyResultCallback implements SendResultCallback {
    public final KeywordReplySender sender;

    @Override
    public final void onResult(boolean error) {
        KeywordReplySender sender = this.sender;
        AutoReplyManager.MessageListener listener = sender.manager.listener;
        // After release the listener is null, so late results are dropped silently.
        if (listener == null) {
            return;
        }
        if (error) {
            ((TalkListener) listener).onRequestFailed();
        } else {
            Message message = sender.message;
            TalkListener talkListener = (TalkListener) listener;
            // If the activity is inactive, the display is skipped without any error.
            if (!talkListener.activity.isInactive()) {
                talkListener.activity.runOnUiThread(new ShowMessageRunnable(talkListener, message));
            }
        }
    }

    public KeywordReplyResultCallback(KeywordReplySender sender) {
        this.sender = sender;
    }
}
