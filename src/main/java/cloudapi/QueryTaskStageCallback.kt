/*
 * Hands only the stage response to the caller and discards the result code. Errors therefore reach
 * the caller only as a null value.
 */
package cloudapi

import com.prilaren.videoretouch.server.bean.response.QueryTaskStageResponse
import com.prilaren.videoretouch.util.http.response.ResponseBase

class QueryTaskStageCallback(private val callback: (QueryTaskStageResponse?) -> Unit) :
    UploadDomainProvider.ResponseCallback<QueryTaskStageResponse?> {
    override fun onResult(value: QueryTaskStageResponse?, base: ResponseBase?) {
        callback.invoke(value)
    }
}
