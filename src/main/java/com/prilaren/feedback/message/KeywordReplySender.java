/*
 * Chains the keyword reply request after a user message that matched keywords: acting as that
 * message's send callback, it records the message id for the bout, then posts the matched keywords
 * and the device language to the server.
 */
package com.prilaren.feedback.message;

import app.feedback.FeedbackClient;

import gb.KeywordReplyCallback;

import ib.SendResultCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class KeywordReplySender implements SendResultCallback {
    public final AutoReplyManager manager;
    public final Message message;
    public final List matchedKeys;

    @Override
    public final void onResult(boolean error) {
        QuestionState state = this.manager.questionState;
        if (state != null) {
            state.setBoutNewestMessageId(message.getMsgId());
        }
        AutoReplyManager manager = this.manager;
        List matchedKeys = this.matchedKeys;
        // The result callback holds this sender, which gives it the manager and the user message
        // it needs to update the UI.
        KeywordReplyResultCallback callback = new KeywordReplyResultCallback(this);
        FeedbackConfig config = FeedbackConfig.ConfigHolder.instance;
        KeywordReplyCallback callback2 = new KeywordReplyCallback(manager, callback);
        String appId = config.appId;
        String token = config.getDeviceUuid();
        HashMap<String, String> parameter = new HashMap<>(4);
        parameter.put("appId", appId);
        parameter.put("token", token);
        if (matchedKeys != null) {
            // Joins the keys with hyphens, so ["refund", "crash"] becomes "refund-crash"; a null
            // list leaves out the matchedKey entry.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < matchedKeys.size(); i++) {
                String key = (String) matchedKeys.get(i);
                sb.append(i == 0 ? key : new StringBuilder().append("-").append(key).toString());
            }
            parameter.put("matchedKey", sb.toString());
        }
        // Uses the default locale's language code, such as "zh" or "en".
        parameter.put("userLan", Locale.getDefault().getLanguage());
        String aUrl = "https://support.feedback.example/guest/send/kwreply/v2";
        FeedbackClient.INSTANCE.postEncrypted(aUrl, parameter, new gb.KeywordSendCallback(callback2));
    }

    public KeywordReplySender(AutoReplyManager manager, Message message, List matchedKeys) {
        this.manager = manager;
        this.message = message;
        this.matchedKeys = matchedKeys;
    }
}
