/*
 * In debug builds, the service builds an overlay window holding a fixed "Data" label above a
 * yellow text area, stores the window manager, views and layout params in the FloatingWindow
 * singleton, and registers an OperationReceiver for "action_float_service_op" broadcasts. In other
 * builds it stops itself. onDestroy removes the overlay, clears the singleton and its service
 * link, and unregisters the receiver. Binding is not supported, since onBind returns null.
 */
package com.prilaren.googleanalysis.debug.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.ViewManager;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hugelettuce.video.retouch.R;
import config.DebugFlags;
import app.debugui.FloatingWindow;
import receiver.OperationReceiver;

import java.util.Objects;
import com.prilaren.videoretouch.App;

public class FloatViewService extends Service {

    public OperationReceiver operationReceiver;

    @Override
    public final void onCreate() {
        Log.e("FloatViewService", "onCreate: ");
        // super.onCreate still runs below after stopSelf.
        if (!DebugFlags.DEBUG) {
            stopSelf();
        } else {
            FloatingWindow floatingWindow = FloatingWindow.getInstance();
            Objects.requireNonNull(floatingWindow);
            Context context = App.appContext;
            // Without an app context no window is built, but the receiver is still registered
            // below.
            if (context != null) {
                floatingWindow.service = this;
                floatingWindow.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Point point = new Point();
                floatingWindow.windowManager.getDefaultDisplay().getSize(point);
                floatingWindow.rootView = new LinearLayout(App.appContext);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                floatingWindow.layoutParams = params;
                // overlay window type, newer systems need the application overlay type
                if (Build.VERSION.SDK_INT >= 26) {
                    // 2038 is TYPE_APPLICATION_OVERLAY; 2002 below is TYPE_PHONE.
                    params.type = 2038;
                } else {
                    params.type = 2002;
                }
                // 8 is FLAG_NOT_FOCUSABLE and format 1 is RGBA_8888; -2 is WRAP_CONTENT for both
                // sizes.
                params.flags = 8;
                params.format = 1;
                params.width = -2;
                params.height = -2;
                params.x = 0;
                // With gravity 17 (CENTER), y is an offset from the screen's center, so on a
                // 2000-pixel-high screen the window sits 800 pixels below center.
                params.y = (int) (point.y * 0.4F);
                params.gravity = 17;
                floatingWindow.rootView.setGravity(17);
                // Orientation 1 is vertical, so the label sits above the content text; -16777216
                // below is opaque black.
                floatingWindow.rootView.setOrientation(1);
                floatingWindow.windowManager.addView(floatingWindow.rootView, floatingWindow.layoutParams);
                (floatingWindow.labelView = new TextView(App.appContext)).setText("Data");
                floatingWindow.labelView.setBackground(App.appContext.getResources().getDrawable(R.drawable.shape_event_float_bg));
                floatingWindow.labelView.setTextColor(-16777216);
                floatingWindow.labelView.setGravity(17);
                // The label is a square 70 units on a side, converted to pixels by
                // FloatingWindow.toPx.
                LinearLayout.LayoutParams dataParams = new LinearLayout.LayoutParams(FloatingWindow.toPx(70.0F), FloatingWindow.toPx(70.0F));
                floatingWindow.rootView.addView(floatingWindow.labelView, dataParams);
                (floatingWindow.contentView = new TextView(App.appContext)).setBackgroundColor(Color.parseColor("#FFEB3B"));
                floatingWindow.contentView.setTextColor(-16777216);
                floatingWindow.contentView.setGravity(17);
                // Long text wraps at 60% of the screen width, 648 pixels on a 1080-pixel-wide
                // screen.
                floatingWindow.contentView.setMaxWidth((int) (point.x * 0.6F));
                LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(-2, -2);
                floatingWindow.rootView.addView(floatingWindow.contentView, infoParams);
                floatingWindow.rootView.setOnTouchListener(floatingWindow.touchListener);
            }

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_float_service_op");
            // The receiver is kept in a field so onDestroy can unregister it.
            registerReceiver(operationReceiver = new OperationReceiver(this), intentFilter);
        }
        super.onCreate();
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public final void onDestroy() {
        Log.e("FloatViewService", "onDestroy: ");
        super.onDestroy();
        // The instance is fetched before the static reference is cleared so its views can still be
        // removed.
        FloatingWindow floatingWindow = FloatingWindow.getInstance();
        ViewManager windowManager = floatingWindow.windowManager;
        if (windowManager != null) {
            LinearLayout rootLayout = floatingWindow.rootView;
            if (rootLayout != null) {
                windowManager.removeView(rootLayout);
            }
        }
        FloatingWindow.instance = null;
        floatingWindow.service = null;
        // The field stays null in non-debug builds, where onCreate never registers it.
        if (operationReceiver != null) {
            unregisterReceiver(operationReceiver);
        }
    }
}
