package app.playbilling;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.f_2;

/**
 * The connection to the Play Store billing service: marks the client connected (state 2) and
 * reports the setup result, or idle (state 0) when the service goes away.
 */
public final class BillingServiceConnection implements ServiceConnection {
    public final BillingClientImpl client;
    public final BillingSetupListener listener;

    public BillingServiceConnection(BillingClientImpl client, BillingSetupListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Set before the listener runs, so anything it calls sees the new t.
        client.t = 2;
        listener.onBillingSetupFinished(f_2.j);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // A disconnect calls no listener; only t is reset.
        client.t = 0;
    }
}
