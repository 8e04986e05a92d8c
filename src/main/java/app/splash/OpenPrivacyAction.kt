/*
 * No-argument action that opens the privacy policy page from the given splash activity, so it can
 * be stored as a callback.
 */
package app.splash

import com.prilaren.videoretouch.page.setting.WebDetailActivity
import com.prilaren.videoretouch.page.splash.SplashActivity

internal class OpenPrivacyAction(
    private val activity: SplashActivity
) : () -> Unit {
    override fun invoke() {
        WebDetailActivity.openPrivacyPolicy(activity)
    }
}
