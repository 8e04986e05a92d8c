/*
 * Each event is first added to a velocity tracker, then handled by its masked action, which keeps
 * the last focus point and finger distance and reports to the listener. A down resets to state 0,
 * a second pointer enters state 2, and moving past the touch slop from state 0 enters state 1. Up
 * and cancel both report onUp and recycle the tracker.
 */
package we;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Turns touch events into the canvas gestures: state 1 is a one-finger drag, state 2 a two-finger
 * pan and zoom (scale is the change in finger distance since the last event). A release without
 * movement is a tap, or a long press when held past the long-press timeout.
 */
public final class TouchGestureDetector {
    public final GestureListener listener;
    public final int touchSlop;
    public final long longPressTimeout = ViewConfiguration.getLongPressTimeout();
    /**
     * Changed only through setState, so the listener hears every change, including the reset to 0
     * on each down.
     */
    public int state = 0;
    private float downX;
    private float downY;
    private long downTime;
    private float lastX;
    private float lastY;
    private float lastDistance;
    private VelocityTracker velocityTracker;

    public TouchGestureDetector(Context context, GestureListener listener) {
        this.listener = listener;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private void setState(int newState) {
        state = newState;
        listener.onStateChange(newState);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Obtained again on the first event after release recycled it.
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                downTime = event.getEventTime();
                setState(0);
                listener.onDown();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch; a third changes neither the state nor the
                // reference points.
                if (event.getPointerCount() == 2) {
                    lastX = (event.getX(0) + event.getX(1)) / 2f;
                    lastY = (event.getY(0) + event.getY(1)) / 2f;
                    lastDistance = distance(event);
                    setState(2);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (state == 2 && event.getPointerCount() >= 2) {
                    float x = (event.getX(0) + event.getX(1)) / 2f;
                    float y = (event.getY(0) + event.getY(1)) / 2f;
                    float distance = distance(event);
                    // Fingers 200 px apart that move to 220 px apart give scale 1.1; with
                    // coincident fingers the last distance is 0, and scale 1 avoids a division by
                    // zero.
                    float scale = lastDistance > 0f ? distance / lastDistance : 1f;
                    listener.onScroll(x - lastX, y - lastY, scale);
                    lastX = x;
                    lastY = y;
                    lastDistance = distance;
                } else if (state != 2) {
                    float x = event.getX();
                    float y = event.getY();
                    // Slop is measured from the down point: with slop 8, a move to (6, 6) from the
                    // down point is 8.49 px away and starts a drag.
                    if (state == 0 && Math.hypot(x - downX, y - downY) > touchSlop) {
                        setState(1);
                    }
                    if (state == 1) {
                        // The first drag delta runs from the down point, so it includes the slop
                        // distance.
                        listener.onScroll(x - lastX, y - lastY, 1f);
                        listener.onMove(x, y);
                        lastX = x;
                        lastY = y;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (state == 0) {
                    // There is no timer, so a long press is reported only on release.
                    if (event.getEventTime() - downTime >= longPressTimeout) {
                        listener.onLongPress();
                    } else {
                        listener.onSingleTap(event.getX(), event.getY());
                        listener.onSingleTapConfirmed(event.getX(), event.getY());
                    }
                } else if (state == 1) {
                    // Velocities in pixels per second.
                    velocityTracker.computeCurrentVelocity(1000);
                    listener.onFling(velocityTracker.getXVelocity(), velocityTracker.getYVelocity());
                }
                listener.onUp();
                release();
                break;
            case MotionEvent.ACTION_CANCEL:
                listener.onUp();
                release();
                break;
            default:
                break;
        }
        // Consuming every event keeps the following moves and the up coming to this detector.
        return true;
    }

    private void release() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    public interface GestureListener {
        void onScroll(float distanceX, float distanceY, float scale);

        void onSingleTap(float x, float y);

        void onLongPress();

        boolean onSingleTapConfirmed(float x, float y);

        void onFling(float x, float y);

        void onDown();

        void onStateChange(int newState);

        void onUp();

        void onMove(float x, float y);
    }
}
