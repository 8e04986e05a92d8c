/*
 * Handles the cropped media by setting its duration, sending it to the editor chosen by the crop
 * activity's cropFunc, and closing the crop screen. Each route passes the media under the "media"
 * extra with ACTION_VIEW.
 */
package peltarex

import android.content.Intent
import com.prilaren.videoretouch.page.peltarex.PeltaRexActivity
import com.prilaren.videoretouch.page.peltarex.CropVideoActivity
import com.prilaren.videoretouch.page.background.BackgroundRemoveActivity
import com.prilaren.videoretouch.page.renrarel.RenraRelActivity
import app.album.AlbumMedia as MediaItem
import analytics.AppContext

/**
 * 剪辑结果回调
 */
class CropResultHandler(
    val activity: CropVideoActivity,
    val startTime: Long,
    val endTime: Long
) : (MediaItem) -> Unit {

    override fun invoke(b: MediaItem) {
        // The duration is startTime minus endTime, so a start of 2000 and an end of 5000 give
        // -3000.
        b.duration = startTime - endTime
        activity.needsSeek = true
        // cropFunc values 0, 1 and 2 pick PeltaRex, background removal and RenraRel, and any other
        // value starts nothing.
        val intent = when(activity.cropFunc) {
            0 -> {
                Intent(activity, PeltaRexActivity::class.java).apply {
                    action = Intent.ACTION_VIEW
                    putExtra("media", b)
                }
            }
            1 -> {
                Intent(activity, BackgroundRemoveActivity::class.java).apply {
                    action = Intent.ACTION_VIEW
                    putExtra("media", b)
                }
            }
            2 -> {
                AppContext.logEvent("编辑页_快速消除_进入", "1.0.0")
                Intent(activity, RenraRelActivity::class.java).apply {
                    action = Intent.ACTION_VIEW
                    putExtra("media", b)
                }
            }
            else -> null
        }
        if (intent != null) {
            activity.startActivity(intent)
        }
        // finish runs on every branch, so with an unknown cropFunc the crop screen just closes.
        activity.finish()
    }
}
