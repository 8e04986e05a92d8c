/*
 * Binds the two text views of dialog_network: inflate builds the view with no parent, and bind
 * returns a binding only if both tv_cancel and tv_retry are found.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.hugelettuce.video.retouch.R

/**
 * Views of layout dialog_network.
 */
class NetworkBinding(
    val root: RelativeLayout,
    @JvmField val tvCancel: TextView,
    @JvmField val tvRetry: TextView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): NetworkBinding = bind(inflater.inflate(R.layout.dialog_network, null, false))

        private fun bind(view: View): NetworkBinding {
            fun <T : View> required(id: Int): T = view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // Both children are TextViews, so only the order of these two calls keeps cancel and
            // retry from being swapped.
            return NetworkBinding(
                view as RelativeLayout,
                required(R.id.tv_cancel),
                required(R.id.tv_retry)
            )
        }
    }
}
