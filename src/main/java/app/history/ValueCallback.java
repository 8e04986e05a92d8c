/*
 * A consumer of Boolean values with two shared instances told apart by mode. Mode 0 and every
 * other mode both ignore the value and return, so either instance can serve wherever a callback is
 * required.
 */
package app.history;

import com.prilaren.videoretouch.page.main.PreviewTaskActivity;

import androidx.core.util.Consumer;

public final class ValueCallback implements Consumer<Boolean> {
    public static final ValueCallback PREVIEW_INSTANCE = new ValueCallback(0);
    public static final ValueCallback DEFAULT_INSTANCE = new ValueCallback(1);

    public final int mode;

    public ValueCallback(int mode) {
        this.mode = mode;
    }

    @Override
    public final void accept(Boolean value) {
        switch (mode) {
            case 0: {
                Boolean flag = value;
                PreviewTaskActivity.Companion companion = PreviewTaskActivity.Companion;
                return;
            }
            default: {
                Boolean flag = value;
                return;
            }
        }
    }
}
