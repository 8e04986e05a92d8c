/*
 * Turns a touch gesture on one view into a boolean state flow on the activity's view model, which
 * is set by the first finger down and cleared when the gesture ends.
 */
package peltarex;

import android.view.MotionEvent;
import android.view.View;

import com.prilaren.videoretouch.page.peltarex.PeltaRexActivity;

import kotlinx.coroutines.flow.MutableStateFlow;

/**
 * Keeps the view model's compare flag (isEraseMode) TRUE from DOWN until UP or CANCEL.
 */
public final class PeltaRexTouchListener implements View.OnTouchListener {
    public final PeltaRexActivity activity;

    public PeltaRexTouchListener(PeltaRexActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // getActionMasked strips the pointer index, so a second finger's POINTER_DOWN or
        // POINTER_UP and all MOVE events match no branch and leave the flag alone.
        int actionMasked = event.getActionMasked();
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            MutableStateFlow touching = this.activity.getViewModel().isEraseMode();
            Object current;
            do {
                current = touching.getValue();
            } while (!touching.compareAndSet(current, Boolean.TRUE));
        } else if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL) {
            MutableStateFlow touching = this.activity.getViewModel().isEraseMode();
            Object current;
            do {
                current = touching.getValue();
            } while (!touching.compareAndSet(current, Boolean.FALSE));
        }
        // Returning true consumes every event, so the view's own touch and click handling never
        // sees this gesture.
        return true;
    }
}
