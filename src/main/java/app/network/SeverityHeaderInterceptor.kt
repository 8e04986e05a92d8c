/*
 * Tags every request with a SEV header that carries the constructor's severity in decimal,
 * appended beside any existing SEV header.
 */
package app.network

import okhttp3.Interceptor
import okhttp3.Response

class SeverityHeaderInterceptor(private val severity: Int) :
    Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val requestBuilder = originalRequest.newBuilder()
            .addHeader("SEV", severity.toString())
        return chain.proceed(requestBuilder.build())
    }
}
