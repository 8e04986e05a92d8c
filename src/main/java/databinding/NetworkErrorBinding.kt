/*
 * Binds dialog_network_error, whose only looked-up child is tv_ok: inflate builds the tree
 * unattached, and bind casts the root to RelativeLayout and requires tv_ok.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.hugelettuce.video.retouch.R

/**
 * Views of layout dialog_network_error.
 */
class NetworkErrorBinding(
    val root: RelativeLayout,
    @JvmField val tvOk: TextView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): NetworkErrorBinding = bind(inflater.inflate(R.layout.dialog_network_error, null, false))

        private fun bind(view: View): NetworkErrorBinding {
            // Even with one child the lookup goes through required, so an absent tv_ok throws a
            // NullPointerException that names the resource rather than passing null into a
            // non-null parameter.
            fun <T : View> required(id: Int): T = view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            return NetworkErrorBinding(
                view as RelativeLayout,
                required(R.id.tv_ok)
            )
        }
    }
}
