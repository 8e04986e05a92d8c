package com.prilaren.videoretouch.page.vip

import android.app.Activity
import com.prilaren.videoretouch.page.setting.WebDetailActivity

/**
 * The purchase page's terms entry: shows the terms of use page over the given activity.
 */
class TermsOfUseDialog {
    fun attach(activity: Activity) {
        WebDetailActivity.openTermsOfUse(activity)
    }
}
