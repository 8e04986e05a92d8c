package config;

import net.HttpClientHolder;

import okhttp3.Callback;
import okhttp3.Request;

/**
 * Fetches the app's online switches and boards: a plain GET of a path on the online-config host,
 * the reply {resultCode, msg, data} left to the callback.
 */
public final class OnlineConfigManager {
    public static final String HOST = "https://online-config.example";

    public static final class Holder {
        public static final OnlineConfigManager INSTANCE = new OnlineConfigManager();
    }

    public void fetch(String path, Callback callback) {
        Request request = new Request.Builder().url(HOST + path).get().build();
        HttpClientHolder.SingletonHolder.instance.client.newCall(request).enqueue(callback);
    }
}
