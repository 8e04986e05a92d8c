/*
 * Holds one shared OkHttpClient, built by OkHttpClientFactory when SingletonHolder is first
 * loaded.
 */
package net;

import okhttp3.OkHttpClient;

public final class HttpClientHolder {
    public OkHttpClient client = OkHttpClientFactory.createClient();

    public static final class SingletonHolder {
        public static HttpClientHolder instance = new HttpClientHolder();
    }

}
