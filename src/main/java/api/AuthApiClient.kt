/*
 * Builds a Retrofit client whose requests carry headers taken from the token provider.
 */
package api

import app.network.HeaderInterceptor
import network.model.RequestHeaders
import okhttp3.OkHttpClient

class AuthApiClient(
    host: String, 
    val tokenProvider: RequestHeaders
) : BaseApiClient(host) {
    
    init {
        // This runs after tokenProvider is assigned, because customizeClient reads it during the
        // build.
        buildRetrofit()
    }
    
    override fun customizeClient(builder: OkHttpClient.Builder) {
        builder.addInterceptor(HeaderInterceptor(tokenProvider))
    }
}
