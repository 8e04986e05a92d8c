/*
 * Adapts a raw TaskCallback to a typed ResponseCallback. JSON from a successful task is parsed
 * with the given type token and sent with ResponseBase.SUCCESS. A failure sends a null value with
 * a status holding the error's code and message.
 */
package cloudapi

import app.error.ErrorResult
import callbacks.TaskCallback
import com.fasterxml.jackson.core.type.TypeReference
import com.prilaren.videoretouch.util.http.response.ResponseBase
import json.FileReader
import java.io.IOException

class TypedJsonCallbackAlt<T>(
    private val resultCallback: UploadDomainProvider.ResponseCallback<T?>,
    private val typeClass: TypeReference<T>
) : TaskCallback {
    override fun onSuccess(result: String?) {
        try {
            val data: T? = FileReader.fromJsonWithType(result, typeClass)
            resultCallback.onResult(data, ResponseBase.SUCCESS)
        } catch (e: IOException) {
            e.message
            resultCallback.onResult(null, ResponseBase(1001, e.message))
        }
    }

    override fun onFailure(error: ErrorResult) {
        resultCallback.onResult(null, ResponseBase(error.code, error.errorMessage))
    }
}
