/*
 * Builds a Retrofit client for the access-token API that adds a port-based header interceptor,
 * token headers and a retry interceptor, in that order.
 */
package api

import app.network.HeaderInterceptor
import app.network.RetryInterceptor
import app.network.SeverityHeaderInterceptor
import network.model.RequestHeaders
import network.api.AccessTokenApi
import okhttp3.OkHttpClient

class CachedApiClient(
    host: String, 
    val port: Int, 
    val tokenProvider: RequestHeaders
) : BaseApiClient(host) {
    
    // API service for access token
    val apiService: AccessTokenApi by lazy {
        // The delegate is lazy, so the service is created on first use, after init has built
        // mRetrofit.
        createService(AccessTokenApi::class.java)
    }
    
    init {
        buildRetrofit()
    }
    
    override fun customizeClient(builder: OkHttpClient.Builder) {
        builder.apply {
            addInterceptor(SeverityHeaderInterceptor(port))
            addInterceptor(HeaderInterceptor(tokenProvider))
            addInterceptor(RetryInterceptor())
        }
    }
}
