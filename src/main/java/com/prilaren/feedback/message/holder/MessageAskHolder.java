/*
 * A feedback row asking whether the problem was solved. The constructor wires the two buttons to
 * report true or false to the AskClickListener. resetWithData binds nothing, because the row's
 * content is fixed.
 */
package com.prilaren.feedback.message.holder;

import android.view.View;

import com.hugelettuce.video.retouch.R;
import com.prilaren.feedback.message.Message;

/**
 * "Was your problem solved?" with a yes and a no button.
 */
public final class MessageAskHolder extends MessageHolder {

    public interface AskClickListener {
        void onAsk(boolean solved);
    }

    /**
     * Read at click time, so a listener set after construction still takes effect.
     */
    public AskClickListener askListener;

    public MessageAskHolder(View itemView) {
        super(itemView);
        itemView.findViewById(R.id.tv_solved).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click before any listener is set is dropped.
                if (askListener != null) {
                    askListener.onAsk(true);
                }
            }
        });
        itemView.findViewById(R.id.tv_unsolved).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (askListener != null) {
                    askListener.onAsk(false);
                }
            }
        });
    }

    public void setAskListenr(AskClickListener listener) {
        askListener = listener;
    }

    @Override
    public void resetWithData(Message message) {
    }
}
