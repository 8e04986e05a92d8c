package com.prilaren.videoretouch.page.vip

import android.app.Activity
import app.dialog.AppConfirmDialog
import com.hugelettuce.video.retouch.R

/**
 * The purchase page's "Why pay?" entry: a message dialog explaining what the credits pay for.
 */
class WhyPayDialog {
    fun attach(activity: Activity) {
        AppConfirmDialog(activity)
            .also { it.title = activity.getString(R.string.activity_purchase_why_pay) }
            .setMessage(R.string.start_why_pay_text)
            .setConfirm(R.string.start_ok, null)
            .show()
    }
}
