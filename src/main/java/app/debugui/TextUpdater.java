/*
 * Runnable that writes a text into a FloatingWindow's content view, with null shown as empty.
 */
package app.debugui;

import android.text.TextUtils;
import android.widget.TextView;

public final class TextUpdater implements Runnable {
    public final FloatingWindow owner;
    public final String text;

    public TextUpdater(FloatingWindow owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public final void run() {
        owner.contentView.setText(text != null ? text : "");
        // Null or empty text gets zero padding; otherwise the padding is 2 dp top and bottom and
        // twice that left and right.
        int pad = owner.toPx(TextUtils.isEmpty(text) ? 0 : 2);
        owner.contentView.setPadding(pad * 2, pad, pad * 2, pad);
    }
}
