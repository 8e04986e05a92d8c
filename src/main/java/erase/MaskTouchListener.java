package erase;

import android.view.MotionEvent;
import android.view.View;

import com.prilaren.videoretouch.view.RenraRelCanvasLayout;

/**
 * Passes the touches of the fast-erase screen's touch layer to the canvas's gesture detector.
 */
public final class MaskTouchListener implements View.OnTouchListener {
    public final RenraRelCanvasLayout canvasLayout;

    public MaskTouchListener(RenraRelCanvasLayout canvasLayout) {
        this.canvasLayout = canvasLayout;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return canvasLayout.gestureDetector.onTouchEvent(event);
    }
}
