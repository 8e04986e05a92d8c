/*
 * Mirrors finger contact on the preview into the task view model's pressed flag. It sets the flag
 * true on ACTION_DOWN and false on ACTION_UP or ACTION_CANCEL, and leaves other actions alone.
 * CANCEL is handled with UP so the flag cannot remain true after a parent takes the gesture.
 */
package app.history;

import android.view.MotionEvent;
import android.view.View;

import com.prilaren.videoretouch.page.main.PreviewTaskActivity;

import java.util.Objects;

import kotlinx.coroutines.flow.MutableStateFlow;

public final class PreviewTouchListener implements View.OnTouchListener {
    public final com.prilaren.videoretouch.page.main.PreviewTaskActivity activity;
    public PreviewTouchListener(com.prilaren.videoretouch.page.main.PreviewTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        PreviewTaskActivity self = activity;
        PreviewTaskActivity.Companion companion = PreviewTaskActivity.Companion;
        Objects.requireNonNull(self);
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                MutableStateFlow pressed = self.getTaskViewModel().pressed;
                // retry until the flag update succeeds
                while (true) {
                    Object value = pressed.getValue();
                    ((Boolean) value).booleanValue();
                    // compareAndSet succeeds only when the flow still holds the value just read;
                    // when true is already stored, the first attempt succeeds.
                    if (pressed.compareAndSet(value, true)) {
                        break;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                MutableStateFlow pressed = self.getTaskViewModel().pressed;
                while (true) {
                    Object value = pressed.getValue();
                    ((Boolean) value).booleanValue();
                    if (pressed.compareAndSet(value, false)) {
                        break;
                    }
                }
                break;
            }
            default:
                break;
        }
        // Consuming every event keeps the rest of the gesture, including UP, arriving at this
        // listener.
        return true;
    }
}
