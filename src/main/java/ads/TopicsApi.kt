package ads

import androidx.fragment.app.w_2
import app.ads.FutureConverter
import app.crypto.tink.CoroutineLauncher
import concurrent.ResultFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import topics.TopicsRequest
import topics.TopicsResponse

// Future-based wrapper around the topics manager

abstract class TopicsApi {
    
    /**
     * Implementation for API 33+ devices
     */
    class Api33Impl(val topicsManager: w_2) : TopicsApi() {
        
        /**
         * Retrieves the topics for the given request asynchronously
         */
        fun getTopics(request: TopicsRequest): ResultFuture<TopicsResponse> {
            // The coroutine runs on the main dispatcher in a fresh scope that nothing cancels; the
            // result reaches callers only through the returned future.
            return FutureConverter.toFuture(
                CoroutineLauncher.async(
                    CoroutineScope(Dispatchers.Main),
                    block = {
                        topicsManager.g0(request)
                    }
                )
            )
        }
    }
}
