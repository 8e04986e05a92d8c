/*
 * Marks the device report as sent once the server answers, so later report calls skip sending. Any
 * HTTP response counts, including error status codes. A network failure leaves the flag unset, so
 * a later call tries again.
 */
package app.deviceinfo;

import android.content.SharedPreferences;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class DeviceInfoCallback implements Callback {
    public final SharedPreferences preferences;

    public DeviceInfoCallback(SharedPreferences sharedPreferences) {
        this.preferences = sharedPreferences;
    }

    @Override
    public final void onFailure(Call call, IOException iOException) {
    }

    @Override
    public final void onResponse(Call call, Response response) {
        // apply writes the preference asynchronously.
        this.preferences.edit().putBoolean("SP_SEND_DEVICE_INFO", true).apply();
    }
}
