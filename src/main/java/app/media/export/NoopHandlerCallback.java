/*
 * Handler callback that returns true for every message, so the Handler's own handleMessage is
 * never called.
 */
package app.media.export;

import android.os.Handler;
import android.os.Message;

public final class NoopHandlerCallback implements Handler.Callback {
    public static final NoopHandlerCallback INSTANCE = new NoopHandlerCallback();

    @Override
    public final boolean handleMessage(Message message) {
        return true;
    }
}
