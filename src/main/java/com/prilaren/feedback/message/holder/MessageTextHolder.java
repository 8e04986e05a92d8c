package com.prilaren.feedback.message.holder;

import android.view.View;
import android.widget.TextView;

import com.hugelettuce.video.retouch.R;
import com.prilaren.feedback.message.Message;

/**
 * A text message, the user's on the right, support and auto replies on the left.
 */
public final class MessageTextHolder extends MessageHolder {
    public final TextView contentView;

    public MessageTextHolder(View itemView) {
        super(itemView);
        // Every layout mapped to this holder needs tv_content, or binding throws on the null view.
        contentView = itemView.findViewById(R.id.tv_content);
    }

    @Override
    public void resetWithData(Message message) {
        contentView.setText(message.getContent());
    }
}
