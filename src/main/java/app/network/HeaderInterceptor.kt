/*
 * Adds nine fixed-name headers, built from the RequestHeaders values, to every request that passes
 * through the chain, then forwards the rebuilt request.
 */
package app.network

import network.model.RequestHeaders
import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor( private val config: RequestHeaders) :
    Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // addHeader appends rather than replaces, so a header already present under one of these
        // names is kept beside the new one. The values are read from config again on each request.
        val requestBuilder = originalRequest.newBuilder()
            .addHeader("CLIENTID", config.clientId.toString())
            .addHeader("CLIENTVERSION", config.clientVersion.toString())
            .addHeader("DEVICEID", config.deviceId.toString())
            .addHeader("ACCESSTOKEN", config.accessToken.toString())
            .addHeader("LOCALE", config.locale.toString())
            .addHeader("TIMESTAMP", java.lang.String.valueOf(config.timestamp))
            .addHeader("DEVICEMODEL", config.deviceModel.toString())
            .addHeader("PLATFORM", java.lang.String.valueOf(config.platform))
            .addHeader("SIGNATURE", config.signature.toString())
        return chain.proceed(requestBuilder.build())
    }
}
