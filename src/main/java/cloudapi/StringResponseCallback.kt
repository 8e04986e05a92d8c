/*
 * Deletes the task's path, then routes the result. If a status is present, the caller gets the
 * value, or an empty string, plus the code. If there is no status, the fallback runs.
 */
package cloudapi

import app.media.FileUtil
import com.prilaren.videoretouch.util.http.response.ResponseBase

class StringResponseCallback(
    private val taskId: String,
    private val successCallback: (String, Int) -> Unit,
    private val fallbackCallback: () -> Unit
) : UploadDomainProvider.ResponseCallback<String?> {
    override fun onResult(value: String?, base: ResponseBase?) {
        // Deletion comes first on every path, before any callback runs.
        FileUtil.deletePath(taskId)
        // A non-null value with a null base still goes to the fallback.
        if (value != null && base != null) {
            successCallback.invoke(value, base.resultCode)
        } else if (base != null) {
            successCallback.invoke("", base.resultCode)
        } else {
            fallbackCallback.invoke()
        }
    }
}
