/*
 * Forwards the task result with its result code. When no ResponseBase arrives, the code of
 * ResponseBase.SUCCESS is used, so a missing status reads as success.
 */
package cloudapi

import com.prilaren.videoretouch.server.bean.response.QueryTaskResultResponse
import com.prilaren.videoretouch.util.http.response.ResponseBase

class QueryTaskResultCallback(private val callback: (QueryTaskResultResponse?, Int) -> Unit) :
    UploadDomainProvider.ResponseCallback<QueryTaskResultResponse?> {
    override fun onResult(value: QueryTaskResultResponse?, base: ResponseBase?) {
        callback(value, (base ?: ResponseBase.SUCCESS).resultCode)
    }
}
