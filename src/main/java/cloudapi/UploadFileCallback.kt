/*
 * Converts an upload task's JSON reply into the file URL for a string ResponseCallback.
 */
package cloudapi

import app.error.ErrorResult
import callbacks.TaskCallback
import com.prilaren.videoretouch.server.bean.response.UploadFileResponse
import com.prilaren.videoretouch.util.http.response.ResponseBase
import json.FileReader

class UploadFileCallback(private val callback: UploadDomainProvider.ResponseCallback<String?>) : TaskCallback {
    override fun onSuccess(result: String?) {
        val response = FileReader.fromJson(
            result,
            UploadFileResponse::class.java
        )
        // A parsed reply counts as SUCCESS even if its fileUrl is null. A reply that cannot be
        // parsed becomes code 1001 with an empty message.
        if (response != null) {
            callback.onResult(response.fileUrl, ResponseBase.SUCCESS)
        } else {
            callback.onResult(
                null,
                ResponseBase(1001, "")
            )
        }
    }

    override fun onFailure(error: ErrorResult) {
        callback.onResult(null, ResponseBase(error.code, error.errorMessage))
    }
}
