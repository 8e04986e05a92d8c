/*
 * Turns a raw task callback into a typed one. A success string is parsed with the given type token
 * and delivered with ResponseBase.SUCCESS. A failure delivers a null value with an error status
 * built from the error's code and message.
 */
package cloudapi

import app.error.ErrorResult
import callbacks.TaskCallback
import com.fasterxml.jackson.core.type.TypeReference
import com.prilaren.videoretouch.util.http.response.ResponseBase
import json.FileReader
import java.io.IOException

class StateRequest<T>(
    private val callback: UploadDomainProvider.ResponseCallback<T?>,
    private val parser: TypeReference<T>
) : TaskCallback {
    override fun onSuccess(result: String?) {
        try {
            val responseData = FileReader.fromJsonWithType(result, parser)
            callback.onResult(responseData, ResponseBase.SUCCESS)
        } catch (e: IOException) {
            e.message
            callback.onResult(null, ResponseBase(1001, e.message))
        }
    }

    override fun onFailure(error: ErrorResult) {
        callback.onResult(null, ResponseBase(error.code, error.errorMessage))
    }
}
