/*
 * Forwards the submit response with its result code, using 100 when no ResponseBase arrives.
 */
package cloudapi

import com.prilaren.videoretouch.server.bean.response.SubmitTaskResponse
import com.prilaren.videoretouch.util.http.response.ResponseBase

class SubmitTaskCallback(private val callback: (SubmitTaskResponse?, Int) -> Unit) :
    UploadDomainProvider.ResponseCallback<SubmitTaskResponse?> {
    override fun onResult(value: SubmitTaskResponse?, base: ResponseBase?) {
        callback(value, base?.resultCode ?: 100)
    }
}
