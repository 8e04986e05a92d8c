/*
 * Handles the send result of a batch of auto replies. On error it tells the manager's listener,
 * cast to TalkListener, that the request failed. On success it marks each message not yet shown as
 * shown and passes only those to dispatchMessages, so a message already shown is not dispatched
 * twice.
 */
package com.prilaren.feedback.message;

import eb.TalkListener;

import ib.SendResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The batch of auto replies reached the server: those not shown yet are shown now.
 */
public final class AutoReplyCallback implements SendResultCallback {
    public final AutoReplyManager manager;
    public final List<Message> messages;

    public AutoReplyCallback(AutoReplyManager manager, List<Message> messages) {
        this.manager = manager;
        this.messages = messages;
    }

    @Override
    public final void onResult(boolean error) {
        if (error) {
            AutoReplyManager.MessageListener listener = manager.listener;
            if (listener != null) {
                ((TalkListener) listener).onRequestFailed();
            }
            return;
        }
        List<Message> unshown = new ArrayList<>();
        for (Message message : messages) {
            if (!message.isShowed()) {
                message.setShowed(true);
                unshown.add(message);
            }
        }
        // A batch whose messages were all shown already dispatches nothing.
        if (!unshown.isEmpty()) {
            manager.dispatchMessages(unshown);
        }
    }
}
