/*
 * A shared consumer that casts each value to Boolean and does nothing with it; a non-Boolean value
 * throws ClassCastException.
 */
package app.history;

import com.prilaren.videoretouch.page.main.PreviewTaskDebugActivity;

import androidx.core.util.Consumer;

public final class NoOpCallback implements Consumer {
    public final static NoOpCallback INSTANCE = new NoOpCallback();

    @Override
    public final void accept(Object value) {
        Boolean flag = (Boolean) value;
        int NO_OPTION_FLAG = PreviewTaskDebugActivity.NO_OPTION_FLAG;
    }
}
