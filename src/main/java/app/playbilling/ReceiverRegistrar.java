/*
 * Registers itself for the given filter; the flag is set only after registerReceiver returns, so a
 * call that throws can be tried again.
 */
package app.playbilling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Receives the Play Store's purchase broadcasts (PURCHASES_UPDATED, ALTERNATIVE_BILLING) once
 * registered. It registers at most once.
 */
public final class ReceiverRegistrar extends BroadcastReceiver {
    private boolean registered;

    public final void register(Context context, IntentFilter filter) {
        if (registered) return;
        if (Build.VERSION.SDK_INT >= 33) {
            // From API 33 registerReceiver takes an export flag, and an exported receiver lets
            // broadcasts from other apps reach it.
            context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
        registered = true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
