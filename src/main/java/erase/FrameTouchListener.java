package erase;

import android.view.MotionEvent;
import android.view.View;

import com.prilaren.videoretouch.view.RenraRelCanvasLayout;

/**
 * On a frame box's scale handle: a press switches the canvas to resizing the selected frame and
 * is left unconsumed, so the gesture goes on to the touch layer beneath, whose moves then resize.
 */
public final class FrameTouchListener implements View.OnTouchListener {
    public final RenraRelCanvasLayout canvasLayout;

    public FrameTouchListener(RenraRelCanvasLayout canvasLayout) {
        this.canvasLayout = canvasLayout;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            canvasLayout.isErasing = true;
        }
        return false;
    }
}
