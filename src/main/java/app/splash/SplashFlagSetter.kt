/*
 * Marks the splash activity's layout as ready, ignoring the boolean it receives.
 */
package app.splash

import com.prilaren.videoretouch.page.splash.SplashActivity

internal class SplashFlagSetter(
    private val activity: SplashActivity
) : (Boolean) -> Unit {
    override fun invoke(flag: Boolean) {
        activity.layoutReady = true
    }
}
