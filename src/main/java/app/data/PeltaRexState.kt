/*
 * Holds the enable switch; every set calls consumeFlag first and logs the event only when that
 * returns true and the switch is on.
 */
package app.data

import analytics.AppContext

object PeltaRexState {

    @JvmField
    var peltaRexEnabled: Boolean = false

    fun setPeltaRexEnabled(enabled: Boolean) {
        peltaRexEnabled = enabled

        // 只在首次记录时上报
        if (AppStatePrefs.consumeFlag("firstInitPeltaRexLimitGa") && peltaRexEnabled) {

            AppContext.logEvent("首页_首次进入_隐藏AI消除", "1.0.0")
        }
    }
}
