/*
 * Builds HTTP clients limited to HTTP/1.1, with 45-second connect, read and write timeouts and the
 * ServerRedirect interceptor added to each client.
 */
package net;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.internal.Util;

public final class OkHttpClientFactory {

    public static OkHttpClient createClient() {
        return new OkHttpClient().newBuilder()
                .protocols(Util.immutableListOf(Protocol.HTTP_1_1))
                .connectTimeout(45, TimeUnit.SECONDS)
                .readTimeout(45, TimeUnit.SECONDS)
                .writeTimeout(45, TimeUnit.SECONDS)
                .addInterceptor(server.ServerRedirect.INSTANCE)
                .build();
    }
}
