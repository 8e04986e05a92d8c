/*
 * Reacts to a purchase result code once the loading dialog is dismissed: a toast for 1, an error
 * dialog for 3 and 4, an analytics event plus a success dialog for 0, and nothing more for other
 * codes.
 */
package app.vip

import android.widget.TextView
import app.data.ProCardManager
import app.media.ToastUtil
import app.dialog.LoadingDialog
import app.dialog.SimpleDialog
import analytics.AppContext
import com.hugelettuce.video.retouch.R
import com.prilaren.videoretouch.page.vip.VipActivity

class PurchaseResultCallback(
    private val dialog: LoadingDialog,
    private val cardIndex: Int, private val activity: VipActivity, private val productId: String
) :
    Function1<Any?, Unit> {
    override fun invoke(result: Any?) {
        // A null or non-numeric result fails here, before the dialog is dismissed.
        val res = (result as Number).toInt()
        dialog.dismiss()

        when (res) {
            1 -> {
                ToastUtil.showToast(R.string.toast_purchase_cancel)
            }
            3, 4 -> {

                val dialog1 = SimpleDialog(activity)
                dialog1.setContent(R.string.dialog_purchase_wrongadd_content)
                dialog1.show()

            }
            0 -> {
                // For cardIndex 3 the event name reads 内购页_3次卡_购买成功.
                AppContext.logEvent("内购页_" + cardIndex + "次卡_" + "购买成功")
                // This local dialog shadows the field. Its message is formatted with the credit
                // count that ProCardManager maps to productId, and contentView must be a TextView.
                val dialog = SimpleDialog(activity)
                dialog.setTitleText(R.string.dialog_purchase_success_title)

                (dialog.binding.contentView as TextView).text = activity.getString(
                    R.string.dialog_purchase_success_message,
                    ProCardManager.creditsForSku(productId)
                )
                dialog.show()
            }
            else -> {
            }
        }
    }
}
