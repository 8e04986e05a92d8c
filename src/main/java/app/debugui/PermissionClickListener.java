package app.debugui;

import android.Manifest;
import android.view.View;

import com.prilaren.googleanalysis.debug.activity.EventSelectActivity;

import java.lang.ref.WeakReference;
import java.util.Objects;

import android.provider.Settings;
import androidx.core.app.ActivityCompat;
import app.versionlog.DebugVersionController;
import com.prilaren.videoretouch.App;

/**
 * Toggles the overlay permission setting on the event select screen.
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
        // Both branches reach the controller and then throw, so past the permission check this
        // click never completes normally.
        if (!activity.debugSwitchView.isSelected()) {
            DebugVersionController controller = DebugVersionController.SingletonHolder.instance;
            Object callback = new Object() {};
            Objects.requireNonNull(controller);
            new WeakReference<>(callback);
            throw null;
        } else {
            DebugVersionController controller = DebugVersionController.SingletonHolder.instance;
            Object callback = new Object() {};
            Objects.requireNonNull(controller);
            new WeakReference<>(callback);
            throw null;
        }
    }
}
