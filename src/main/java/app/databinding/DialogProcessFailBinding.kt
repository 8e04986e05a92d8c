/*
 * Holds the cancel and retry text views of an inflated dialog_process_fail layout, found by id in
 * bind and kept with the root relative layout.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.hugelettuce.video.retouch.R

/**
 * Views of layout dialog_process_fail.
 */
class DialogProcessFailBinding(
    val root: RelativeLayout,
    @JvmField val tvCancel: TextView,
    @JvmField val tvRetry: TextView
) {
    companion object {
        @JvmStatic
        fun bind(view: View): DialogProcessFailBinding {
            fun <T : View> required(id: Int): T = view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // The root must be a RelativeLayout; otherwise the cast throws before any child is
            // looked up.
            return DialogProcessFailBinding(
                view as RelativeLayout,
                required(R.id.tv_cancel),
                required(R.id.tv_retry)
            )
        }
    }
}
