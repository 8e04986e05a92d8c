/*
 * Invokes the caller only when a card is present. A null card is dropped whatever its result code,
 * and the caller is not told.
 */
package cloudapi

import com.prilaren.videoretouch.server.bean.response.ProCardResponse
import com.prilaren.videoretouch.util.http.response.ResponseBase

class ProCardSuccessCallback(private val callback: (ProCardResponse?) -> Unit) :
    UploadDomainProvider.ResponseCallback<ProCardResponse?> {
    override fun onResult(value: ProCardResponse?, base: ResponseBase?) {
        if (value != null) {
            callback.invoke(value)
        }
    }
}
