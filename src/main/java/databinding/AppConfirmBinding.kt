/*
 * Binds the title, message, cancel and confirm texts of the confirmation dialog: inflate builds
 * dialog_app_confirm with no parent, and bind checks each of the four IDs before constructing the
 * binding.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.hugelettuce.video.retouch.R

/**
 * Views of layout dialog_app_confirm.
 */
class AppConfirmBinding(
    val root: RelativeLayout,
    @JvmField val tvTitle: TextView,
    @JvmField val tvMessage: TextView,
    @JvmField val tvCancel: TextView,
    @JvmField val tvConfirm: TextView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): AppConfirmBinding = bind(inflater.inflate(R.layout.dialog_app_confirm, null, false))

        private fun bind(view: View): AppConfirmBinding {
            // An absent ID throws a NullPointerException that names the resource, so no binding is
            // returned with a missing view.
            fun <T : View> required(id: Int): T = view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            return AppConfirmBinding(
                view as RelativeLayout,
                required(R.id.tv_title),
                required(R.id.tv_message),
                required(R.id.tv_cancel),
                required(R.id.tv_confirm)
            )
        }
    }
}
