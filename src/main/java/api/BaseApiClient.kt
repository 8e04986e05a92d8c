/*
 * Builds a shared Retrofit instance over OkHttp with 12-second timeouts and a fixed interceptor
 * chain, and subclasses add their own interceptors through customizeClient. Subclasses must call
 * buildRetrofit before createService, since mRetrofit is lateinit.
 */
package api

import app.json.ArtifactJsonAdapter
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

open class BaseApiClient(val host: String) {
    
    lateinit var mRetrofit: Retrofit
    
    fun buildRetrofit() {
        val retrofitBuilder = Retrofit.Builder()
        val clientBuilder = OkHttpClient.Builder().apply {
            connectTimeout(12, TimeUnit.SECONDS)
            writeTimeout(12, TimeUnit.SECONDS)
            readTimeout(12, TimeUnit.SECONDS)
            addInterceptor(server.ServerRedirect.INSTANCE)
        }
        
        // OkHttp runs interceptors in the order they are added, so subclass interceptors run after
        // the redirect one and before logging and the connectivity check.
        customizeClient(clientBuilder)

        clientBuilder.addInterceptor(HttpLoggingInterceptor(ArtifactJsonAdapter.ALT_INSTANCE))
        clientBuilder.addInterceptor(NetworkCheckInterceptor())
        
        mRetrofit = retrofitBuilder
            .client(clientBuilder.build())
            .baseUrl(if (host.endsWith("/")) host else "$host/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
    
    open fun customizeClient(builder: OkHttpClient.Builder) {
        // The base version throws, so each subclass must override it.
        throw NullPointerException()
    }
    
    fun <T> createService(serviceClass: Class<T>): T {
        return mRetrofit.create(serviceClass)
    }
}
