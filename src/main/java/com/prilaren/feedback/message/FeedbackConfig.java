/*
 * Keeps the process-wide feedback settings: the app id, extra info sent with each message, and a
 * device id that is generated once and kept in shared preferences.
 */
package com.prilaren.feedback.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.UUID;

import com.prilaren.videoretouch.App;

/**
 * This class contains necessary config about current feedback.
 */

public final class FeedbackConfig {

    /**
     * Extra info sent along with each user message.
     */
    public HashMap info;
    public String appId;

    public String deviceUuid;

    /**
     * Synchronized, so two threads making the first call cannot each create a different id. The
     * cached field skips the preferences lookup after the first call, and a fresh random UUID is
     * saved only when none is stored.
     */
    public final synchronized String getDeviceUuid() {
        if (TextUtils.isEmpty(deviceUuid)) {
            Context context = App.appContext;
            SharedPreferences preferences = context.getSharedPreferences("feedback_config", 0);
            String deviceUuid = preferences.getString("device_uuid", null);
            if (TextUtils.isEmpty(deviceUuid)) {
                deviceUuid = UUID.randomUUID().toString();
                preferences.edit().putString("device_uuid", deviceUuid).apply();

            }
            this.deviceUuid = deviceUuid;
        }
        return deviceUuid;
    }

    /**
     * Holder class for the singleton instance.
     */
    public static final class ConfigHolder {
        public static FeedbackConfig instance = new FeedbackConfig();
    }

}
