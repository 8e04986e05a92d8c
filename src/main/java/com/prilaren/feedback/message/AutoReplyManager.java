/*
 * Drives the automatic side of a feedback chat as a process-wide singleton: it sends user text,
 * checks it for keywords that trigger keyword replies, steps through preset auto replies and
 * question options, and marks bout ends. Requests go through FeedbackClient with ids from
 * FeedbackConfig, and UI effects are posted to the activity's UI thread through the listener.
 * startBout must run before sendMessage, which reads questionState without a null check; release
 * drops the listener and saves the question state on the handler's thread before quitting it.
 */
package com.prilaren.feedback.message;

import android.os.Handler;
import android.os.HandlerThread;

import com.prilaren.feedback.FeedbackActivity;
import com.prilaren.feedback.http.response.AppAutoReply;
import com.prilaren.feedback.http.response.AutoReplyResponse;
import com.prilaren.feedback.http.response.KeywordReply;

import eb.BoutEndRunnable;
import eb.DisplayMessagesRunnable;
import eb.ReceiveMessagesRunnable;
import eb.ShowMessageRunnable;
import eb.TalkListener;

import app.feedback.FeedbackClient;

import ib.ListResultCallback;
import ib.ResultCallback;
import ib.SendResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.litepal.crud.DataSupport;

public final class AutoReplyManager {
    /**
     * Keywords tested as case-sensitive substrings of user text in handleUserText; null turns
     * keyword matching off.
     */
    public List<String> matchKeywords;
    /**
     * Position of the next preset auto reply; startBout resets it to 0 and release saves it into
     * the question state.
     */
    public int replyIndex;
    /**
     * Keyword replies waiting to be shown; sendNextAutoReply drains and clears it while holding
     * this manager's monitor.
     */
    public LinkedList<KeywordReply> keywordReplies;
    /**
     * Server lists of auto replies and questions; null makes both sendNextAutoReply and
     * sendQuestionOptions report that no replies remain.
     */
    public AutoReplyResponse autoReplyResponse;
    /**
     * Bout state created by startBout; sendMessage reads its qid, and send callbacks record the
     * newest message id in it.
     */
    public QuestionState questionState;

    /**
     * Auto replies waiting to be sent to the server together.
     */
    public LinkedList<Message> pendingMessages = new LinkedList<>();

    public HandlerThread workerThread;
    public Handler handler;
    /**
     * Receiver of UI events, cast to TalkListener at each use; null means no UI is attached and
     * results are dropped.
     */
    public MessageListener listener;

    /**
     * Lazy holder: the JVM builds the instance on first access to this class, under thread-safe
     * class initialization.
     */
    public static final class ManagerHolder {
        public static final AutoReplyManager instance = new AutoReplyManager();
    }

    /**
     * Shows the question list as one option message; when no server response is loaded, it tells
     * the listener that no replies remain instead. A null questions list is still wrapped and
     * sent.
     */
    public final void sendQuestionOptions() {
        if (autoReplyResponse == null) {
            MessageListener listener = this.listener;
            if (listener != null) {
                ((TalkListener) listener).onNoMoreAutoReplies();
            }
            return;
        }

        Message msg = Message.createOptionMessage(autoReplyResponse.questions);
        List<Message> messages = new ArrayList<>(1);
        messages.add(msg);

        dispatchMessages(messages);
    }

    /**
     * Queues auto replies. Without needWait they are shown directly; with needWait all queued
     * replies are sent to the server.
     * @param sendingMessages The messages to be queued.
     * @param needWait Whether the queued replies are sent to the server.
     */
    public final void sendReplies(List<Message> sendingMessages, boolean needWait) {
        // Messages are queued even when shown at once, so they go to the server with the next call
        // that has needWait set.
        pendingMessages.addAll(sendingMessages);

        if (!needWait) {
            // Show messages to user directly
            dispatchMessages(sendingMessages);
            for (Message msg : sendingMessages) {
                msg.setShowed(true);
            }
            return;
        }

        // Snapshot, then clear, so replies queued while this request is in flight start a new
        // batch instead of being sent twice.
        final LinkedList<Message> sending = new LinkedList<>(pendingMessages);
        pendingMessages.clear();

        final LinkedList<Message> msgs = sending;
        FeedbackConfig config = FeedbackConfig.ConfigHolder.instance;
        AutoReplyCallback callback = new AutoReplyCallback(this, sending);
        String authoKey = config.appId;
        String authToken = config.getDeviceUuid();

        HashMap<Object, Object> parameter = new HashMap<>(3);
        parameter.put("appId", authoKey);
        parameter.put("token", authToken);
        // Each entry carries the content and the flag's enum name; for example, a REPLY_QUES reply
        // sends msgType "REPLY_QUES".
        List<HashMap<String, Object>> replies = new ArrayList<>(msgs.size());
        for (Message reply : msgs) {
            HashMap<String, Object> item = new HashMap<>(2);
            item.put("msgContent", reply.getContent());
            item.put("msgType", reply.msgTypeFlag.name());
            replies.add(item);
        }
        parameter.put("replyMsgs", replies);

        String aUrl = "https://support.feedback.example/guest/auto/msg/send/v2";
        FeedbackClient.INSTANCE.postEncrypted(aUrl, parameter, new gb.AutoReplySendCallback(msgs, callback));
    }

    public final void sendNextAutoReply() {
        // A null response or an empty reply list ends the sequence with onNoMoreAutoReplies;
        // pending keyword replies are not checked in that case.
        if (autoReplyResponse == null || autoReplyResponse.autoReplaysIsNull()) {
            MessageListener listener = this.listener;
            if (listener != null) {
                ((TalkListener) listener).onNoMoreAutoReplies();
            }
            return;
        }
        List<AppAutoReply> replies = autoReplyResponse.autoReplys;
        if (replies == null || replies.size() == 0) {
            MessageListener listener = this.listener;
            if (listener != null) {
                ((TalkListener) listener).onNoMoreAutoReplies();
            }
            return;
        }

        List<Message> msgs = null;
        // Keyword replies take priority over the preset list: each becomes a keyword-flagged text
        // message carrying its own msgId.
        synchronized (this) {
            if (keywordReplies != null && keywordReplies.size() != 0) {
                try {
                    List<Message> keywordMessages = new LinkedList<>();
                    for (KeywordReply msg : keywordReplies) {
                        Message message = Message.createAutoReplyTextMessage(msg.msg);
                        message.setMsgId(msg.msgId);
                        message.addKeywordFlag();
                        keywordMessages.add(message);
                    }
                    msgs = keywordMessages;
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    // Cleared in finally, so the same keyword replies are never shown twice, even
                    // when building a message throws.
                    keywordReplies.clear();
                }
            }
        }
        if (msgs != null) {
            dispatchMessages(msgs);
            return;
        }  
        // firstReply is decided before clamping, so a negative index also counts as the first
        // reply.
        boolean firstReply = replyIndex <= 0;
        replyIndex = Math.max(0, replyIndex);
        // Clamped into the list, so once the end is passed the last reply repeats: with 3 replies
        // and replyIndex 3, index 2 is used again and replyIndex becomes 3 again.
        replyIndex = Math.min(autoReplyResponse.autoReplys.size() - 1, replyIndex);
        AppAutoReply reply = autoReplyResponse.autoReplys.get(replyIndex++);
        Message.ReplyFlag flag = reply.isQuestionAutoReply ? Message.ReplyFlag.REPLY_QUES : Message.ReplyFlag.REPLY_DEF;
        Message msg = Message.createAutoReplyTextMessage(reply.getReplyContent(), flag);
        msgs = new LinkedList<>();
        msgs.add(msg);

        // The first reply is shown directly and followed by the question options.
        if (firstReply) {
            sendReplies(msgs, false);

            sendQuestionOptions();
        } else {
            // Later replies join the pending queue, which still holds the first reply shown
            // earlier, and the whole queue is sent to the server at once.
            sendReplies(msgs, true);
        }
    }

    /**
     * Resets the bout: state 1, no last question, reply index 0 and bout newest id -1, with
     * bonNewestId stored as the last reply message id. A negative bonNewestId stops after this
     * local reset; otherwise the server is told the bout ended at that message.
     */
    public final void startBout(final long bonNewestId) {
        if (questionState == null) {
            questionState = new QuestionState();
        }
        questionState.setLastQuestion(null);
        questionState.setState(1);
        questionState.setLastReplyMsgId(bonNewestId);
        replyIndex = 0;
        questionState.setLastReplyIndex(0);
        questionState.setBoutNewestMessageId(-1);
        if (bonNewestId < 0) {
            return;
        }
        // Send bout end
        FeedbackConfig config = FeedbackConfig.ConfigHolder.instance;
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onResult(final boolean success) {
                MessageListener listener = AutoReplyManager.this.listener;
                // On success the bout end is shown on the UI thread, but only while the activity
                // is active; on failure onRequestFailed is reported.
                if (success) {
                    if (listener != null) {
                        TalkListener talkListener = (TalkListener) listener;
                        if (!talkListener.activity.isInactive()) {
                            talkListener.activity.runOnUiThread(new BoutEndRunnable(talkListener));
                        }
                    }
                } else {
                    if (listener != null) {
                        ((TalkListener) listener).onRequestFailed();
                    }
                }
            }
        };

        String appId = config.appId;
        String token = config.getDeviceUuid();
        long msgId = bonNewestId;

        HashMap<Object, Object> parameter = new HashMap<>(3);
        parameter.put("appId", appId);
        parameter.put("token", token);
        parameter.put("msgId", msgId);

        String aUrl = "https://support.feedback.example/guest/msg/bout/end";
        FeedbackClient.INSTANCE.postEncrypted(aUrl, parameter, new gb.BoutEndCallback(callback));
    }

    
    /**
     * Sends the user's text, first matching it against the keywords when checkKeywords is set.
     * @param text The user's text.
     * @param checkKeywords Whether the text is matched against the keywords.
     * @return If the message is a keyword message.
     */
    public final boolean handleUserText(final String text, final boolean checkKeywords, final SendResultCallback callback) {
        final Message message = Message.createUserTextMessage(text);

        String messageContent;
        List<String> containedKeywords = null;
        // Matching needs all three: the flag, non-null content and a keyword list. String.contains
        // makes it case-sensitive; for example, keywords ["refund", "crash"] and text "crash on
        // refund" match both, in keyword-list order.
        if (checkKeywords
                && (messageContent = message.getContent()) != null
                && matchKeywords != null) {
            LinkedList<String> contains = new LinkedList<>();
            for (String keyword : matchKeywords) {
                if (messageContent.contains(keyword)) {
                    contains.add(keyword);
                }
            }
            if (!contains.isEmpty()) {
                containedKeywords = contains;
            }
        }

        if (containedKeywords == null) {
            sendMessage(message, callback, true);
            return false;
        } else {
            // Send the message, then request the keyword reply
            sendMessage(message, new KeywordReplySender(this, message, containedKeywords)
                    , false);
            return true;
        }
    }

    public final void fetchMessage(final long msgId) {
        FeedbackConfig config = FeedbackConfig.ConfigHolder.instance;
        ListResultCallback callback2 = new ListResultCallback() {
            @Override
            public void onResult(boolean isServerError, List list) {
                MessageListener listener = AutoReplyManager.this.listener;
                // A server error or a null list reports a fetch failure; otherwise the list and
                // the requested msgId go to ReceiveMessagesRunnable on the UI thread. Both
                // branches need an attached listener and an active activity.
                if (isServerError || list == null) {
                    if (listener != null) {
                        TalkListener talkListener = (TalkListener) listener;
                        if (!talkListener.activity.isInactive()) {
                            FeedbackActivity.onMessageFetchFailed(talkListener.activity);
                        }
                    }
                } else {
                    if (listener != null) {
                        TalkListener talkListener = (TalkListener) listener;
                        if (!talkListener.activity.isInactive()) {
                            talkListener.activity.runOnUiThread(new ReceiveMessagesRunnable(talkListener, list, msgId));
                        }
                    }
                }
            }
        };

        String appId = config.appId;
        String token = config.getDeviceUuid();
        long msgId2 = msgId;
        HashMap<Object, Object> parameter = new HashMap<>(3);
        parameter.put("appId", appId);
        parameter.put("token", token);
        parameter.put("msgId", msgId2);

        String aUrl = "https://support.feedback.example/guest/message2";
        FeedbackClient.INSTANCE.postEncrypted(aUrl, parameter, new gb.ListResponseCallback(callback2));
    }

    public final void sendMessage(final Message message, final SendResultCallback callback, final boolean showError) {
        // Stamps the current question id before sending, because it goes out as the extend value
        // "qid-<id>"; questionState must already exist.
        message.setQid(questionState.getQid());

        FeedbackConfig config = FeedbackConfig.ConfigHolder.instance;
        SendResultCallback callback2 = new SendResultCallback() {
            @Override
            public void onResult(final boolean error) {
                QuestionState state = questionState;
                if (state != null) {
                    // Records this message's id as the bout's newest, on success and on error
                    // alike.
                    state.setBoutNewestMessageId(message.getMsgId());
                }
                MessageListener listener = AutoReplyManager.this.listener;
                // When showError is false, both the error report and the display are suppressed,
                // and the UI is left to the caller's callback.
                if (listener != null && showError) {
                    if (error) {
                        ((TalkListener) listener).onRequestFailed();
                    } else {
                        TalkListener talkListener = (TalkListener) listener;
                        if (!talkListener.activity.isInactive()) {
                            talkListener.activity.runOnUiThread(new ShowMessageRunnable(talkListener, message));
                        }
                    }
                }
                if (callback != null) {
                    callback.onResult(error);
                }
            }
        };

        String appId = config.appId;
        String token = config.getDeviceUuid();
        HashMap info = config.info;
        HashMap<Object, Object> parameter = new HashMap<>(5);
        parameter.put("appId", appId);
        parameter.put("token", token);
        parameter.put("msg", message.getContent());
        parameter.put("extend", message.getRequestQidString());
        parameter.put("info", info);

        String aUrl = "https://support.feedback.example/guest/message/send";
        FeedbackClient.INSTANCE.postEncrypted(aUrl, parameter, new gb.MessageSendCallback(message, callback2));
    }

    /**
     * Posts the list to the UI thread for display; with no listener or an inactive activity, the
     * messages are dropped without notice.
     */
    public final void dispatchMessages(final List<Message> messages) {
        MessageListener listener = this.listener;
        if (listener != null) {
            TalkListener talkListener = (TalkListener) listener;
            if (!talkListener.activity.isInactive()) {
                talkListener.activity.runOnUiThread(new DisplayMessagesRunnable(talkListener, messages));
            }
        }
    }

    public final void release() {
        listener = null;
        pendingMessages.clear();
        matchKeywords = null;
        final Handler hander = handler;
        handler = null;
        final HandlerThread workerThread = this.workerThread;
        this.workerThread = null;
        if (hander == null) {
            return;
        }
        hander.post(new Runnable() {
            @Override
            public void run() {
                // Deletes every stored QuestionState row before saving, so only one remains;
                // replyIndex is read when this task runs, not when release was called.
                DataSupport.deleteAll(QuestionState.class);
                if (questionState != null) {
                    questionState.clearSavedState();
                    questionState.setLastReplyIndex(replyIndex);
                    questionState.save();
                }
            }
        });
        // 放在任务队列最后退出线程
        hander.post(new QuitThreadRunnable(workerThread));
    }

    /**
     * Empty marker type; each use here casts it to TalkListener, so a listener of another class
     * fails with ClassCastException.
     */
    public interface MessageListener {

    }


}
