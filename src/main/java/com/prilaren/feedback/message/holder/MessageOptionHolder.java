/*
 * A row showing the common questions as a nested vertical list. The holder owns one OptionAdapter
 * and stores the click listener and the selected question on it. resetWithData replaces the
 * adapter's question list with the message's questions and redraws it.
 */
package com.prilaren.feedback.message.holder;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hugelettuce.video.retouch.R;
import com.prilaren.feedback.http.response.AppQuestion;
import com.prilaren.feedback.message.Message;

import feedback.OptionAdapter;

/**
 * The list of common questions; the user picks one of them.
 */
public final class MessageOptionHolder extends MessageHolder {
    public final OptionAdapter optionAdapter = new OptionAdapter();

    public MessageOptionHolder(View itemView) {
        super(itemView);
        RecyclerView options = itemView.findViewById(R.id.rv_options);
        options.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        options.setAdapter(optionAdapter);
    }

    public void setClickOptionListener(OptionAdapter.OptionClickListener listener) {
        optionAdapter.listener = listener;
    }

    public void setCurAppQuestion(AppQuestion question) {
        optionAdapter.selectedQuestion = question;
    }

    @Override
    public void resetWithData(Message message) {
        optionAdapter.questions = message.getQuestions();
        // Redraws every row, because the whole question list is replaced at once.
        optionAdapter.notifyDataSetChanged();
    }
}
