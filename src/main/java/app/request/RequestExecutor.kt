package app.request

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

/**
 * Runs requests off the caller's thread, or on the main thread when asked.
 */
object RequestExecutor {

    /**
     * A cached pool reuses idle threads and starts new ones, so background requests don't wait on
     * each other.
     */
    private val executor = Executors.newCachedThreadPool()
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    fun execute(request: Runnable, onMainThread: Boolean) {
        if (onMainThread) {
            mainHandler.post(request)
        } else {
            executor.execute(request)
        }
    }
}
