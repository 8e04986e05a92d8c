/*
 * Pairs the row layout chosen for a message with the holder class built for it. Option and ask
 * messages get their own layouts and holders. Every other message gets the user or support text
 * layout, and both are handled by MessageTextHolder.
 */
package com.prilaren.feedback.message.holder;

import com.hugelettuce.video.retouch.R;
import com.prilaren.feedback.message.Message;

import gb.MessageType;

/**
 * Maps a message to its row layout, and a row layout to its holder class.
 */
public final class MessageHolderHelper {
    private static final MessageHolderHelper INSTANCE = new MessageHolderHelper();

    public static MessageHolderHelper getInstance() {
        return INSTANCE;
    }

    public int layoutResId(Message message) {
        MessageType type = message.getType();
        if (type == MessageType.OPTION) {
            return R.layout.item_msg_option;
        }
        if (type == MessageType.ASK) {
            return R.layout.item_msg_ask;
        }
        return message.isUserMessage() ? R.layout.item_msg_user : R.layout.item_msg_support;
    }

    public Class holderClassForResId(int resId) {
        if (resId == R.layout.item_msg_option) {
            return MessageOptionHolder.class;
        }
        if (resId == R.layout.item_msg_ask) {
            return MessageAskHolder.class;
        }
        // Any unmatched id, including both text layouts, falls back to MessageTextHolder.
        return MessageTextHolder.class;
    }
}
