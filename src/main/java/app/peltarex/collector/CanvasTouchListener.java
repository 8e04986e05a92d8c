/*
 * For each touch, picks one of a canvas view's two gesture detectors by whether the view is busy.
 * The detector's result is returned as whether the touch was consumed. The mode fixed at
 * construction decides which view class the stored view is cast to.
 */
package app.peltarex.collector;

import android.view.MotionEvent;
import android.view.View;

import com.prilaren.videoretouch.page.peltarex.ui.PeltaRexCanvasView;
import com.prilaren.videoretouch.page.vellerex.ui.VelleRexCanvasView;

/**
 * Routes canvas touches to a drawing or zoom gesture detector; mode 0 expects an
 * PeltaRexCanvasView, any other mode a VelleRexCanvasView.
 */
public final class CanvasTouchListener implements View.OnTouchListener {
    public final int mode;
    public final View view;

    public CanvasTouchListener(View view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent ev) {
        // mode is checked on every touch. A view of the wrong class for the mode makes the cast
        // below throw ClassCastException.
        switch (mode) {
            case 0:
                // 绘制或缩放
                PeltaRexCanvasView canvasView = (PeltaRexCanvasView) view;
                // While isLoading is true events go to drawDetector, otherwise to zoomDetector, so
                // each event reaches exactly one detector.
                if (canvasView.isLoading()) {
                    return canvasView.drawDetector.onTouchEvent(ev);
                } else {
                    return canvasView.zoomDetector.onTouchEvent(ev);
                }

            default:
                // 绘制或缩放
                VelleRexCanvasView picCanvasView = (VelleRexCanvasView) view;
                // isProcessing splits the events the same way, sending them to drawGestureDetector
                // or else scaleGestureDetector.
                if (picCanvasView.isProcessing()) {
                    return picCanvasView.drawGestureDetector.onTouchEvent(ev);
                } else {
                    return picCanvasView.scaleGestureDetector.onTouchEvent(ev);
                }
        }
    }
}
