package app.debugui;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.prilaren.googleanalysis.debug.activity.EventSelectActivity;
import com.prilaren.googleanalysis.debug.service.FloatViewService;

import android.provider.Settings;
import androidx.core.app.ActivityCompat;
import app.versionlog.DebugVersionController;
import com.prilaren.videoretouch.App;

/**
 * Turns event recording and the floating window on and off on the event select screen, asking for
 * the overlay permission first.
 */
public final class PermissionClickListener implements View.OnClickListener {
    public final EventSelectActivity activity;

    public PermissionClickListener(EventSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Without overlay permission the request is made and the click ends here; the toggle state
        // is not touched.
        if (!Settings.canDrawOverlays(activity)) {
            // The request is only made once the app context exists.
            if (App.appContext != null) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW}, 0);
            }
            return;
        }
        // Recording events and the floating window (started as the overlay service) go on and off
        // together.
        DebugVersionController controller = DebugVersionController.SingletonHolder.instance;
        Intent service = new Intent(activity, FloatViewService.class);
        if (!activity.debugSwitchView.isSelected()) {
            controller.debugMode = true;
            activity.startService(service);
        } else {
            controller.debugMode = false;
            activity.stopService(service);
        }
        activity.debugSwitchView.setSelected(controller.debugMode);
        activity.updateStateColors();
    }
}
