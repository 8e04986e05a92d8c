/*
 * Holds the OkHttp client shared through HttpClientHolder, creating it on first construction if
 * the holder has none. It also holds two maps that download callbacks update: pending, keyed by
 * url, and download states, keyed by path.
 */
package download;

import app.common2.HttpClientHolder;
import net.OkHttpClientFactory;

import java.util.HashMap;

import okhttp3.OkHttpClient;

public final class DownloadManager {
    public static DownloadManager instance;

    public HashMap pending = new HashMap(), states = new HashMap();
    public OkHttpClient client;

    public DownloadManager() {
        new HashMap();
        HttpClientHolder cache = HttpClientHolder.getInstance();
        if (null == cache.client) {
            cache.client = OkHttpClientFactory.createClient();
        }
        client = cache.client;
    }

    public interface CompletionListener {
        void onComplete();
    }
}
