/*
 * Forwards the card and the result code to the caller. A missing ResponseBase is reported as code
 * 0.
 */
package cloudapi

import com.prilaren.videoretouch.server.bean.response.ProCardResponse
import com.prilaren.videoretouch.util.http.response.ResponseBase

class ProCardResultCallback(private val callback: (ProCardResponse?, Int) -> Unit) :
    UploadDomainProvider.ResponseCallback<ProCardResponse?> {
    override fun onResult(value: ProCardResponse?, base: ResponseBase?) {
        callback.invoke(value, base?.resultCode ?: 0)
    }
}
