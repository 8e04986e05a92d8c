/*
 * Lazily creates one shared holder on the first getInstance call, using double-checked locking on
 * the class.
 */
package app.common2;

import okhttp3.OkHttpClient;

public final class HttpClientHolder {

    public static HttpClientHolder instance;

    public static HttpClientHolder getInstance() {
        if (instance == null) {
            synchronized (HttpClientHolder.class) {
                // The second null check stops two threads that both saw null from each creating a
                // holder.
                if (instance == null) {
                    instance = new HttpClientHolder();
                }
            }
        }
        return instance;
    }

    public OkHttpClient client;

}
