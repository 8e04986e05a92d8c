package app.json

import android.util.Log
import okhttp3.logging.HttpLoggingInterceptor

/**
 * Writes each okhttp log message at info level with a "data:" prefix.
 */
class ArtifactJsonAdapter : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        // Every message goes out under the fixed tag "okhttp"; this logger does no filtering.
        Log.i("okhttp", "data:$message")
    }

    companion object {
        /**
         * Seen from Java as a static field, with no getter.
         */
        @JvmField
        val ALT_INSTANCE = ArtifactJsonAdapter()
    }
}
