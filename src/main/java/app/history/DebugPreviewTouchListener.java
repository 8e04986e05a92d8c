/*
 * Mirrors finger contact on the debug preview into the task view model's pressed flag. It sets the
 * flag true on ACTION_DOWN and false on ACTION_UP or ACTION_CANCEL, and ignores other actions.
 * Handling CANCEL with UP keeps the flag from staying true when a parent takes the gesture away.
 */
package app.history;

import android.view.MotionEvent;
import android.view.View;

import com.prilaren.videoretouch.page.main.PreviewTaskDebugActivity;

import java.util.Objects;

import kotlinx.coroutines.flow.MutableStateFlow;

public final class DebugPreviewTouchListener implements View.OnTouchListener {
    public final PreviewTaskDebugActivity activity;
    public DebugPreviewTouchListener(PreviewTaskDebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        PreviewTaskDebugActivity self = activity;
        int NO_OPTION_FLAG = PreviewTaskDebugActivity.NO_OPTION_FLAG;
        Objects.requireNonNull(self);
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                MutableStateFlow pressed = self.getTaskViewModel().pressed;
                // retry until the flag update succeeds
                while (true) {
                    Object value = pressed.getValue();
                    ((Boolean) value).booleanValue();
                    // This succeeds only if the flow still holds the value read just above; if
                    // true is already stored, the first attempt succeeds.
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
        // Returning true claims the gesture, so the view keeps receiving the MOVE, UP and CANCEL
        // events that follow DOWN.
        return true;
    }
}
