package network.repository

import android.util.Log
import app.error.ApiException
import com.weltetec.network.response.BaseResponse

abstract class BaseRepository {

    protected fun log(msg: String) {
        // The tag is the concrete subclass's simple name.
        Log.d(javaClass.simpleName, msg)
    }

    /**
     * Runs one call and returns its data; a result code other than 100 throws ApiException,
     * with serN as the detail.
     */
    protected suspend fun execute(call: suspend () -> BaseResponse): String {
        // Exceptions thrown by the call itself pass through unchanged and are not wrapped in
        // ApiException.
        val response = call()
        if (response.isFailed()) {
            throw ApiException(response.resultCode, response.msg, response.serN)
        }
        return response.data
    }
}
