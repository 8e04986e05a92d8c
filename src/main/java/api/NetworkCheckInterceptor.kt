/*
 * Fails each request up front with NetworkException when the app context reports no connection;
 * otherwise it passes the request on unchanged.
 */
package api

import com.prilaren.videoretouch.App
import app.error.NetworkException
import app.network2.NetworkUtils
import okhttp3.Interceptor
import okhttp3.Response

// Interceptor to check network connectivity before making requests

class NetworkCheckInterceptor : Interceptor {
    
    override fun intercept(chain: Interceptor.Chain): Response {
        val context = App.appContext
        
        if (!NetworkUtils.isNetworkConnected(context)) {
            // It throws before proceed, so no later interceptor and no network call runs.
            throw NetworkException()
        }
        
        return chain.proceed(chain.request())
    }
}
