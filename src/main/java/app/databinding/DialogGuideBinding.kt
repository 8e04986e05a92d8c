/*
 * Holds the views of an inflated dialog_guide layout: the page image, the description text, the
 * indicator row and the next button, each found once by id in bind.
 */
package app.databinding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hugelettuce.video.retouch.R

/**
 * Views of layout dialog_guide.
 */
class DialogGuideBinding(
    val root: LinearLayout,
    @JvmField val ivPage: ImageView,
    @JvmField val descText: TextView,
    @JvmField val llIndicator: LinearLayout,
    @JvmField val tvNext: TextView
) {
    companion object {
        @JvmStatic
        fun bind(view: View): DialogGuideBinding {
            fun <T : View> required(id: Int): T = view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // Casting the root to LinearLayout throws if the layout's top view is of another type;
            // an absent child id throws with its resource name.
            return DialogGuideBinding(
                view as LinearLayout,
                required(R.id.iv_page),
                required(R.id.desc_text),
                required(R.id.ll_indicator),
                required(R.id.tv_next)
            )
        }
    }
}
