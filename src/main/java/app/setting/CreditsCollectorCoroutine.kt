/*
 * Keeps the settings screen's credit count current. collectCredits waits until the activity is
 * started, then launches a collector of ProCardManager.creditsState. For each value, the collector
 * writes the count into tvCredit and refreshes the privacy options. CreditsCollectorCoroutine
 * wraps that call as a suspend function of a CoroutineScope so it can be launched.
 */
package app.setting

import androidx.lifecycle.whenStarted
import app.data.ProCardManager
import com.hugelettuce.video.retouch.R
import com.prilaren.videoretouch.page.setting.SettingActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation

internal suspend fun SettingActivity.collectCredits() {
    whenStarted {
        launch {
            ProCardManager.creditsState.collect {
                r.tvCredit.text = getString(
                    R.string.activity_setting_credit,
                    it
                )
                refreshPrivacyOptions()
            }
        }
    }
}

/**
 * Runs collectCredits for the settings screen on the scope it is launched in.
 */
class CreditsCollectorCoroutine(
    private val activity: SettingActivity,
    completion: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.collectCredits()
    }
}
