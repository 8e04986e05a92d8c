/*
 * Passes the parsed NoticeInfo, possibly null, straight to the consumer. The response status is
 * ignored, so a failure shows up only as a null value.
 */
package cloudapi

import androidx.core.util.Consumer
import com.prilaren.videoretouch.server.bean.notice.NoticeInfo
import com.prilaren.videoretouch.util.http.response.ResponseBase

class NoticeInfoCallback(private val callback: Consumer<NoticeInfo?>) :
    UploadDomainProvider.ResponseCallback<NoticeInfo?> {
    override fun onResult(value: NoticeInfo?, base: ResponseBase?) {
        callback.accept(value)
    }
}
