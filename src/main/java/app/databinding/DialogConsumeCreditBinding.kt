/*
 * Holds the views of an inflated dialog_consume_credit layout. bind finds the cancel and credit
 * icons and the five text views by id and keeps them next to the root relative layout, so dialog
 * code reads fields instead of searching the view tree.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.hugelettuce.video.retouch.R

/**
 * Views of layout dialog_consume_credit.
 */
class DialogConsumeCreditBinding(
    val root: RelativeLayout,
    @JvmField val ivCancel: ImageView,
    @JvmField val ivCredit: ImageView,
    @JvmField val tvTitle: TextView,
    @JvmField val tvCredit: TextView,
    @JvmField val tvMessage: TextView,
    @JvmField val tvOk: TextView,
    @JvmField val tvWhyPay: TextView
) {
    companion object {
        @JvmStatic
        fun bind(view: View): DialogConsumeCreditBinding {
            // Throws with the resource name of an absent id; the cast to each parameter's type
            // happens at the constructor call.
            fun <T : View> required(id: Int): T = view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            return DialogConsumeCreditBinding(
                view as RelativeLayout,
                required(R.id.iv_cancel),
                required(R.id.iv_credit),
                required(R.id.tv_title),
                required(R.id.tv_credit),
                required(R.id.tv_message),
                required(R.id.tv_ok),
                required(R.id.tv_why_pay)
            )
        }
    }
}
