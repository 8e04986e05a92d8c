/*
 * Binds the feedback dialog layout's root and its two text views into one holder, failing fast
 * when a view is absent.
 */
package app.viewbinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.hugelettuce.video.retouch.R

/**
 * Views of layout layout_dialog_feedback.
 */
class LayoutDialogFeedbackBinding(
    val root: RelativeLayout,
    @JvmField val tvGoFeedback: TextView,
    @JvmField val tvLater: TextView
) {
    companion object {
        @JvmStatic
        fun bind(view: View): LayoutDialogFeedbackBinding {
            // Looks the id up under the root; a missing view throws NullPointerException naming
            // the resource.
            fun <T : View> required(id: Int): T = view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // The root itself must be a RelativeLayout, or the cast throws.
            return LayoutDialogFeedbackBinding(
                view as RelativeLayout,
                required(R.id.tv_go_feedback),
                required(R.id.tv_later)
            )
        }
    }
}
