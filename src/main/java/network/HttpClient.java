package network;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The survey's HTTP client: posts JSON bodies and hands the answer to the given callback. A
 * relative url takes the stand-in server's base URL (ServerRedirect.resolve); one that still does
 * not parse is logged and not sent.
 */
public final class HttpClient {
    private static final String TAG = "HttpClient";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * It is volatile so that the double-checked getInstance never hands out a half-built client.
     */
    private static volatile HttpClient instance;

    /**
     * One client serves every post, with 15 s to connect and 15 s per read, and each request goes
     * through ServerRedirect first.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(server.ServerRedirect.INSTANCE)
            .build();

    private HttpClient() {
    }

    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    public void post(String url, String json, Callback callback) {
        Request request;
        // Building the request throws IllegalArgumentException on a url that does not parse, and
        // then the callback is never called.
        try {
            request = new Request.Builder()
                    .url(server.ServerRedirect.resolve(url))
                    .post(RequestBody.create(json == null ? "" : json, JSON))
                    .build();
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "post: invalid url " + url, e);
            return;
        }
        // enqueue runs the call on OkHttp's dispatcher, so the callback fires on that thread and
        // not on the caller's.
        client.newCall(request).enqueue(callback);
    }
}
