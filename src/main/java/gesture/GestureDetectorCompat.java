/*
 * Turns a stream of MotionEvents into tap, one-finger pan and two-finger pinch callbacks on a
 * GestureListener. A small state machine (0 idle, STATE_DOWN, STATE_DRAG) starts on an accepted
 * down, switches to drag once movement passes the touch slop, and returns to idle on up or cancel.
 * Up to two pointer ids are tracked, and they are cleared whenever a finger is added or lifted.
 * The next move then rebinds them and resets the reference points, so the gesture does not jump.
 * Each accepted event ends with onEventEnd.
 */
package gesture;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public final class GestureDetectorCompat {
    private static final int STATE_DOWN  = 1;
    private static final int STATE_DRAG = 2;
    public final int touchSlop;
    /**
     * Upper limit in milliseconds between down and up for the release to count as a tap.
     */
    public final long longPressTimeout;
    public final GestureListener listener;
    /**
     * Wall-clock time of the accepted down, compared against the current time on release.
     */
    public long   downTime;
    public final PointF downPoint  = new PointF();
    /**
     * Hold the tracked pointers' positions from the previous move, so each onTransform reports an
     * incremental change rather than one measured from the start.
     */
    public final PointF firstPoint = new PointF();
    public final PointF secondPoint = new PointF();
    public int    state            = 0;
    /**
     * -1 means unbound; findPointerIndex gives a negative index for it, which forces the pointers
     * to be rebound on the next drag move.
     */
    public int    pointerId1 = -1;
    public int    pointerId2 = -1;
    public int    pointerCount = 0;
    public PointF startFirst = new PointF();
    public PointF startSecond = new PointF();

    public GestureDetectorCompat(Context context,
                                 GestureListener listener) {
        this.listener = listener;
        ViewConfiguration viewConfiguration =
                ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();
        longPressTimeout = ViewConfiguration.getLongPressTimeout();
    }

    /**
     * Euclidean distance, for example distance(0, 0, 3, 4) = 5.
     */
    public static float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public interface GestureListener {
        /**
         * Returning false rejects the gesture: onTouchEvent returns false before the down point is
         * recorded and without calling onEventEnd.
         */
        boolean onDown(float x, float y);
        void onGestureStart();
        void onTransform(float dx, float dy, float scale);
        void onTap(float x, float y);
        void onMove(float x, float y);
        void onUp(float x, float y);
        void onCancel();
        void onEventEnd();

        /**
         * Called before the action is handled whenever the count differs from the previous event,
         * including the first event.
         */
        void onPointerCountChanged(int count);
    }

    public final boolean onTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        if(ev.getPointerCount() != pointerCount) {
            pointerCount = ev.getPointerCount();
            listener.onPointerCountChanged(pointerCount);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                state = STATE_DOWN;
                boolean result = listener.onDown(x, y);
                if(!result) {
                    return false;
                }
                downPoint.set(x, y);
                downTime = System.currentTimeMillis();
            } break;

            // Clearing both ids makes the next drag move bind pointers 0 and 1 and take their
            // current positions as the new reference.
            case MotionEvent.ACTION_POINTER_DOWN: {
                pointerId1 = -1;
                pointerId2 = -1;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if(state == STATE_DOWN) {
                    // Uses the index-0 coordinates; with touchSlop 8, moving from (100,100) to
                    // (106,106) gives about 8.49, so dragging starts. firstPoint is set here so
                    // the first delta is measured from the crossing point.
                    if(distance(x, y, downPoint.x, downPoint.y) > touchSlop) {
                        state = STATE_DRAG;
                        firstPoint.set(x, y);
                        listener.onGestureStart();
                    }
                }

                if(state == STATE_DRAG) {
                    if(ev.getPointerCount() >= 2) {
                        int p1 = ev.findPointerIndex(pointerId1);
                        int p2 = ev.findPointerIndex(pointerId2);
                        if (p1 < 0 || p2 < 0) {
                            pointerId1 = ev.getPointerId(0);
                            pointerId2 = ev.getPointerId(1);
                            firstPoint.set(ev.getX(0), ev.getY(0));
                            secondPoint.set(ev.getX(1), ev.getY(1));
                            startFirst.set(firstPoint);
                            startSecond.set(secondPoint);
                        }
                    }else {
                        // With one finger, the id is kept while that pointer is present and
                        // otherwise rebound to index 0; pointerId2 is cleared so a later second
                        // finger triggers a full rebind.
                        int p1 = ev.findPointerIndex(pointerId1);
                        if(p1 < 0) {
                            pointerId1 = ev.getPointerId(0);
                            firstPoint.set(ev.getX(0), ev.getY(0));
                        }
                        pointerId2 = -1;
                    }
                    if(ev.getPointerCount() >= 2) {
                        int p1 = ev.findPointerIndex(pointerId1);
                        int p2 = ev.findPointerIndex(pointerId2);
                        x = ev.getX(p1);
                        y = ev.getY(p1);
                        float x2 = ev.getX(p2);
                        float y2 = ev.getY(p2);
                        // Shift of the midpoint: moving from (0,0),(100,0) to (10,0),(110,0) gives
                        // dx = (120 - 100) / 2 = 10.
                        float dx = ((x + x2) - (firstPoint.x + secondPoint.x)) / 2;
                        float dy = ((y + y2) - (firstPoint.y + secondPoint.y)) / 2;

                        float distance1 = distance(x, y, x2, y2);
                        float distance2 = distance(firstPoint.x, firstPoint.y, secondPoint.x, secondPoint.y);
                        // Ratio of the current spacing to the previous one; fingers going from 100
                        // to 150 apart give 1.5.
                        float scale = distance1 / distance2;
                        float angleFirst = (float) Math.atan2(y - y2, x - x2);
                        float angleSecond = (float) Math.atan2(firstPoint.y - secondPoint.y, firstPoint.x - secondPoint.x);
                        listener.onTransform(dx, dy, scale);
                        firstPoint.set(x, y);
                        secondPoint.set(x2, y2);
                    }else {
                        int p1 = ev.findPointerIndex(pointerId1);
                        x = ev.getX(p1);
                        y = ev.getY(p1);
                        // One finger pans by the change since the last move with scale 1, then
                        // reports the absolute position through onMove.
                        float dx = x - firstPoint.x;
                        float dy = y - firstPoint.y;
                        listener.onTransform(dx, dy, 1);
                        listener.onMove(x, y);
                        firstPoint.set(x, y);
                    }
                }
            } break;

            // Clearing the ids makes the remaining finger rebind on the next move, which resets
            // firstPoint to its position.
            case MotionEvent.ACTION_POINTER_UP: {
                pointerId1 = -1;
                pointerId2 = -1;
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // A tap needs no drag, a release within the slop of the down point and at most
                // longPressTimeout ms; with 500 ms, a release 5 px away after 300 ms taps and
                // after 700 ms cancels. ACTION_CANCEL takes the same path.
                if(state == STATE_DOWN) {
                    if(distance(x, y, downPoint.x, downPoint.y) <= touchSlop &&
                            Math.abs(System.currentTimeMillis() - downTime) <= longPressTimeout) {
                        listener.onTap(x, y);
                    }else {
                        listener.onCancel();
                    }
                }else {
                    listener.onCancel();
                }
                // onUp always follows onTap or onCancel, and then every tracked value goes back to
                // idle.
                listener.onUp(x, y);
                state = 0;
                pointerId1 = -1;
                pointerId2 = -1;
            }
        }
        // Runs for every accepted event, including pointer down and up.
        listener.onEventEnd();
        return true;
    }
}
