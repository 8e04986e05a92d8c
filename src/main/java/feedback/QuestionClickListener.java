/*
 * Handles a tap on one feedback option. The first tap records the choice and removes all OPTION
 * messages from the host's message list. It then marks the question in AutoReplyManager's state,
 * runs text auto-reply on its content and posts a state change. Finally it inserts the question's
 * own type reply at index 1 of the auto-reply list and refreshes the option rows.
 */
package feedback;

import android.text.TextUtils;
import android.view.View;

import com.prilaren.feedback.http.response.AppAutoReply;
import com.prilaren.feedback.http.response.AppQuesTypeReply;
import com.prilaren.feedback.http.response.AppQuestion;
import com.prilaren.feedback.http.response.AutoReplyResponse;
import com.prilaren.feedback.message.AutoReplyManager;
import com.prilaren.feedback.message.Message;
import com.prilaren.feedback.message.QuestionState;

import common.VersionConfig;

import gb.MessageType;
import feedbackmsg.StateChangeTask;

import eb.OptionSelectedListener;
import feedbackui.QuestionReplyCallback;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class QuestionClickListener implements View.OnClickListener {
    public final OptionAdapter.OptionHolder holder;
    public final AppQuestion choice;

    public QuestionClickListener(OptionAdapter.OptionHolder holder, AppQuestion choice) {
        this.holder = holder;
        this.choice = choice;
    }

    @Override
    public final void onClick(View view) {
        // Only the first choice per adapter counts; once selectedQuestion is set, every later tap
        // returns here.
        if (holder.adapter.selectedQuestion != null) {
            return;
        }
        OptionAdapter adapter = holder.adapter;
        AppQuestion chosenQuestion = choice;
        // This is set before the listener check, so the choice is locked in even with no listener
        // attached.
        adapter.selectedQuestion = chosenQuestion;
        if (adapter.listener != null) {
            // listener must be an OptionSelectedListener; any other OptionClickListener
            // implementation makes this cast throw ClassCastException.
            OptionSelectedListener callback = (OptionSelectedListener) adapter.listener;
            List<Message> messages = callback.host.adapter.messages;
            if (messages != null) {
                // Iterator.remove avoids the ConcurrentModificationException that removing inside
                // a for-each loop would throw.
                Iterator<Message> iter = messages.iterator();
                while (iter.hasNext()) {
                    if (iter.next().getType() == MessageType.OPTION) {
                        iter.remove();
                    }
                }
            }
            AutoReplyManager manager = AutoReplyManager.ManagerHolder.instance;
            QuestionReplyCallback replyCallback = new QuestionReplyCallback(callback, chosenQuestion);
            // Fails fast with a NullPointerException if the holder has no manager instance.
            Objects.requireNonNull(manager);
            if (chosenQuestion != null) {
                if (manager.questionState == null) {
                    manager.questionState = new QuestionState();
                }
                manager.questionState.setLastQuestion(chosenQuestion);
                manager.questionState.setState(0);
                // The resolve time is stamped when handleUserText returns true or the question has
                // inviteFlag; when both are false it is -1.
                boolean needAutoReply = manager.handleUserText(chosenQuestion.getContent(), false, replyCallback) || chosenQuestion.inviteFlag;
                manager.questionState.setAskResolveTime(needAutoReply ? System.currentTimeMillis() : -1);
                // StateChangeTask is posted only when the manager has a handler.
                if (manager.handler != null) {
                    manager.handler.post(
                            new StateChangeTask(manager)
                    );
                }
                AutoReplyResponse response = manager.autoReplyResponse;
                // The reply list is rewritten only when a response exists and both of its reply
                // lists are reported non-null.
                if (response != null && 
                        !response.autoReplaysIsNull() &&
                        !response.questionTypeRepliesIsNull()) {

                    final List<AppAutoReply> autoReplys = response.autoReplys;
                    Iterator<AppAutoReply> iterator = autoReplys.iterator();
                    // Entries flagged isReplyForQues are removed first, and this method adds at
                    // most one, so at most one such reply remains afterwards.
                    while (iterator.hasNext()) {
                        if (iterator.next().isReplyForQues) {
                            iterator.remove();
                        }
                    }

                    // Only the first type reply whose id equals the question's qid is used; the
                    // loop breaks whether or not its content is empty.
                    for (AppQuesTypeReply questypeReply : response.appQuesTypeReplies) {
                        if (!questypeReply.getQuesId().equals(chosenQuestion.qid)) {
                            continue;
                        }
                        final String content = questypeReply.getReplayContent(VersionConfig.versionType);
                        // With empty content nothing is inserted, but replyIndex is still set to
                        // 1.
                        if (TextUtils.isEmpty(content)) {
                            manager.replyIndex = 1;
                            break;
                        }
                        AppAutoReply reply = new AppAutoReply();
                        reply.eContent = content;
                        reply.cContent = content;
                        reply.isQuestionAutoReply = chosenQuestion.inviteFlag;
                        reply.isReplyForQues = true;

                        // The reply goes second in the list, so at least one entry must remain
                        // after the removals, or add throws IndexOutOfBoundsException.
                        autoReplys.add(1, reply);
                        manager.replyIndex = 1;
                        break;
                    }
                }
            }
        }
        // Runs on every accepted tap, with or without a listener, so all rows rebind.
        holder.adapter.notifyDataSetChanged();
    }
}
