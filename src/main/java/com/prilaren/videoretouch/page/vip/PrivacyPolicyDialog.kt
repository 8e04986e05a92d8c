package com.prilaren.videoretouch.page.vip

import android.app.Activity
import com.prilaren.videoretouch.page.setting.WebDetailActivity

/**
 * The purchase page's privacy entry: shows the privacy policy page over the given activity.
 */
class PrivacyPolicyDialog {
    fun attach(activity: Activity) {
        WebDetailActivity.openPrivacyPolicy(activity)
    }
}
