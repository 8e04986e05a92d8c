/*
 * Runs as the fallback when an export ends early. It closes the progress dialog, stops and clears
 * the timer, shows a toast and records the path so later taps on it are refused.
 */
package album

import com.hugelettuce.video.retouch.R
import app.media.ToastUtil
import com.prilaren.videoretouch.page.album.AlbumActivity
import app.album.AlbumMedia as MediaItem

class CancelTimerAndAddAction(
    val activity: AlbumActivity,
    val media: MediaItem
) : () -> Boolean {
    override fun invoke(): Boolean {
        activity.progressDialog.dismissSafely()
        activity.timer?.cancel()
        activity.timer = null
        ToastUtil.showToast(R.string.view_not_supported)
        return activity.pathList.add(media.path)
    }
}
