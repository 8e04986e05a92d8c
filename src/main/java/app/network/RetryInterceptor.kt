/*
 * Retries a failing call for up to three attempts in total, and blocks the calling thread between
 * attempts.
 */
package app.network

import android.util.Log
import kotlin.math.pow
import okhttp3.Interceptor
import okhttp3.Response

class RetryInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var retryCount = 0
        while (true) {
            try {
                return chain.proceed(chain.request())
            } catch (e: Exception) {
                retryCount++
                // Exponential backoff: 2, 4, 8 seconds
                Thread.sleep(2.0.pow(retryCount.toDouble()).toLong() * 1000)
                Log.e("RetryInterceptor", "intercept: $retryCount")
                if (retryCount >= 3) {
                    throw e
                }
            }
        }
    }
}
