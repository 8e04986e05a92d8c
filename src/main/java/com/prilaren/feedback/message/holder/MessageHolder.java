package com.prilaren.feedback.message.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.feedback.message.Message;

/**
 * Row of the feedback message list; FeedbackAdapter builds each kind through its (View)
 * constructor.
 */
public abstract class MessageHolder extends RecyclerView.ViewHolder {

    /**
     * Subclasses must keep this (View) signature, since FeedbackAdapter builds each kind through
     * it.
     */
    public MessageHolder(View itemView) {
        super(itemView);
    }

    /**
     * Called on every bind, so it must reset all shown state from the given message.
     */
    public abstract void resetWithData(Message message);
}
