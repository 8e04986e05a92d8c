/*
 * Handles touches for two screens, chosen by mode. Mode 0 drives the demo screen's isEraseMode
 * flow as PeltaRexTouchListener does, and any other mode makes a press hide the background-remove
 * result until release. Both paths consume every event by returning true.
 */
package peltarex;

import android.view.MotionEvent;
import android.view.View;

import com.prilaren.videoretouch.page.peltarex.PeltaRexDemoActivity;
import com.prilaren.videoretouch.page.background.BackgroundRemoveActivity;

import kotlinx.coroutines.flow.MutableStateFlow;

import java.util.Objects;

import ui.BaseActivity;

public final class TouchHandler implements View.OnTouchListener {
    public final BaseActivity activity;
    /**
     * Any value other than 0 selects the background-remove path, so activity must then be a
     * BackgroundRemoveActivity or the cast fails.
     */
    public final int mode;

    public TouchHandler(BaseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (mode) {
            case 0:
                return onTouchPeltaRex(view, event);
            default:
                return onTouchBackgroundRemove(view, event);
        }
    }

    private boolean onTouchPeltaRex(View view, MotionEvent event) {
        PeltaRexDemoActivity activity = (PeltaRexDemoActivity) this.activity;
        // Casting null yields null, so this makes a null activity fail here with a
        // NullPointerException rather than later.
        Objects.requireNonNull(activity);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                MutableStateFlow touching = activity.getViewModel().isEraseMode();
                Object current;
                do {
                    current = touching.getValue();
                } while (!touching.compareAndSet(current, Boolean.TRUE));
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                MutableStateFlow touching = activity.getViewModel().isEraseMode();
                Object current;
                do {
                    current = touching.getValue();
                } while (!touching.compareAndSet(current, Boolean.FALSE));
                break;
            }
        }
        return true;
    }

    private boolean onTouchBackgroundRemove(View view, MotionEvent event) {
        BackgroundRemoveActivity activity = (BackgroundRemoveActivity) this.activity;
        // getAction keeps the pointer-index bits, and only DOWN and UP are matched, so a second
        // finger's events and MOVE change nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setPressed(true);
                activity.player.setResultVisible(false);
                // The player is refreshed by hand only when the view model says it is not playing;
                // during playback no refresh call is made here.
                if (!activity.getViewModel().playing.getValue()) {
                    activity.player.refresh(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                view.setPressed(false);
                // Release restores the result to the view model's resultVisible value rather than
                // simply to true.
                activity.player.setResultVisible(activity.getViewModel().resultVisible.getValue());
                if (!activity.getViewModel().playing.getValue()) {
                    activity.player.refresh(false);
                }
                break;
        }
        return true;
    }
}
