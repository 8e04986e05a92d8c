/*
 * Holds the views of an inflated dialog_progress_loading layout: the title, the progress bar, the
 * progress, explanation and hint texts, and a cancel text. bind finds each one once by id and
 * keeps it beside the root relative layout.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.hugelettuce.video.retouch.R

/**
 * Views of layout dialog_progress_loading.
 */
class DialogProgressLoadingBinding(
    val root: RelativeLayout,
    @JvmField val tvTitle: TextView,
    @JvmField val viewProgress: ProgressBar,
    @JvmField val tvProgress: TextView,
    @JvmField val tvExplain: TextView,
    @JvmField val tvHint: TextView,
    @JvmField val cancel: TextView
) {
    companion object {
        @JvmStatic
        fun bind(view: View): DialogProgressLoadingBinding {
            fun <T : View> required(id: Int): T = view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // Arguments follow the constructor's order exactly; the field cancel is filled from
            // the view with id tv_cancel, so renaming either side must keep them paired.
            return DialogProgressLoadingBinding(
                view as RelativeLayout,
                required(R.id.tv_title),
                required(R.id.view_progress),
                required(R.id.tv_progress),
                required(R.id.tv_explain),
                required(R.id.tv_hint),
                required(R.id.tv_cancel)
            )
        }
    }
}
