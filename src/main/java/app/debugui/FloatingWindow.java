/*
 * Holds the state of a draggable overlay window: its window manager, layout params, root and text
 * views, and the Service used to open screens. getInstance returns one shared instance. Its touch
 * listener moves the window by the finger's travel. A release that does not count as a drag opens
 * the event browse screen. toPx converts dp sizes for the views.
 */
package app.debugui;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilaren.googleanalysis.debug.activity.EventBrowseActivity;

import com.prilaren.videoretouch.App;

public final class FloatingWindow {

    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public Service service; // 持有 Service 用于启动 Activity
    public LinearLayout rootView;
    public TextView labelView;
    public TextView contentView;
    public int lastRawX;
    public int lastRawY;
    public boolean moved;
    public long downTime;
    public static FloatingWindow instance;

    /**
     * synchronized so two threads calling it first at the same time still get the same instance.
     */
    public static synchronized FloatingWindow getInstance() {
        if (instance == null) {
            instance = new FloatingWindow();
        }
        return instance;
    }

    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                    moved = false;
                    downTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int rawX = (int) event.getRawX();
                    int rawY = (int) event.getRawY();
                    int dx = rawX - lastRawX;
                    int dy = rawY - lastRawY;
                    lastRawX = rawX;
                    lastRawY = rawY;
                    // The window shifts by the finger's travel since the last event; e.g. raw x
                    // going from 300 to 310 adds 10 to layoutParams.x.
                    layoutParams.x += dx;
                    layoutParams.y += dy;
                    windowManager.updateViewLayout(rootView, layoutParams);
                    // A gesture counts as a drag only once a move arrives more than 120 ms after
                    // the press, so movement inside that time still ends as a tap.
                    moved = (System.currentTimeMillis() - downTime) > 120;
                    break;
                case MotionEvent.ACTION_UP:
                    if (!moved && service != null) {
                        Intent intent = new Intent(service, EventBrowseActivity.class);
                        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from
                        // a Service context.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        service.startActivity(intent); // 启动 Activity
                    }
                    break;
            }
            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs.
            return false;
        }
    };

    /**
     * Rounds dp times screen density to the nearest pixel; e.g. 2 dp at density 1.5 gives
     * (int)(3.0 + 0.5) = 3. With no app context the dp value is returned, truncated.
     */
    public static int toPx(float dp) {
        Context app = App.appContext;
        if (app == null) return (int) dp;
        return (int) (dp * app.getResources().getDisplayMetrics().density + 0.5f);
    }
}
