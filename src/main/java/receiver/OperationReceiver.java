package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.prilaren.googleanalysis.debug.service.FloatViewService;

import app.debugui.FloatingWindow;
import app.debugui.TextUpdater;

/**
 * Receives the "action_float_service_op" broadcasts sent by DebugVersionController and shows their
 * "display" text in the floating window.
 */
public final class OperationReceiver extends BroadcastReceiver {
    public final FloatViewService service;

    public OperationReceiver(FloatViewService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A null intent or any other action is ignored.
        if (intent == null || !"action_float_service_op".equals(intent.getAction())) {
            return;
        }
        FloatingWindow window = FloatingWindow.getInstance();
        TextView view = window.contentView;
        // No overlay was built (no app context), so there is nothing to update.
        if (view != null) {
            // The update is posted so the text changes on the view's thread, and the text is null
            // when the extra is absent.
            view.post(new TextUpdater(window, intent.getStringExtra("display")));
        }
    }
}
