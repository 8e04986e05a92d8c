package app.setting

import androidx.lifecycle.z
import app.data.ProCardManager
import com.hugelettuce.video.retouch.R
import com.prilaren.videoretouch.page.setting.SettingActivity
import kotlinx.coroutines.launch

internal suspend fun SettingActivity.collectCredits() {
    // Collection is tied to this activity's lifecycle, so updates stop when it is torn down.
    z.a(this) {
        launch {
            ProCardManager.creditsState.collect {
                binding.creditsText.text = getString(
                    R.string.activity_setting_credit,
                    it
                )
                // Other views depend on the credit count, so they are refreshed on every new
                // value, not only the label.
                updateViews()
            }
        }
    }
}
