/*
 * Holds the views of an inflated dialog_processing layout: two relative-layout sections for
 * processing and uploading, the loading image, the estimate text, and the cancel and check-later
 * texts. bind finds each one once by id and keeps it beside the root.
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
 * Views of layout dialog_processing.
 */
class DialogProcessingBinding(
    val root: RelativeLayout,
    @JvmField val rlProcessing: RelativeLayout,
    @JvmField val rlUploading: RelativeLayout,
    @JvmField val ivLoading: ImageView,
    @JvmField val tvEstimate: TextView,
    @JvmField val tvCancel: TextView,
    @JvmField val tvCheckLater: TextView
) {
    companion object {
        @JvmStatic
        fun bind(view: View): DialogProcessingBinding {
            // An absent id throws with its resource name; a view whose type differs from the
            // constructor parameter fails the cast.
            fun <T : View> required(id: Int): T = view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            return DialogProcessingBinding(
                view as RelativeLayout,
                required(R.id.rl_processing),
                required(R.id.rl_uploading),
                required(R.id.iv_loading),
                required(R.id.tv_estimate),
                required(R.id.tv_cancel),
                required(R.id.tv_check_later)
            )
        }
    }
}
