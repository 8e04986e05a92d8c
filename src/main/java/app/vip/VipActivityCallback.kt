/*
 * Implements w_2 for the VIP screen: e runs a g_2 through runOnUiThread, and T starts the video
 * banner's playback.
 */
package app.vip

import androidx.activity.g_2
import androidx.fragment.app.w_2
import com.prilaren.videoretouch.page.vip.VipActivity

class VipActivityCallback(private val activity: VipActivity) :
    w_2 {
    override fun e(time: Long) {
        activity.runOnUiThread(g_2(activity, 1))
    }

    override fun T() {
        activity.videoBanner.startPlayback()
    }


}
