/*
 * Holds the title, notice and ok text views of an inflated dialog_notice_board layout, looked up
 * once in bind beside the root relative layout.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.hugelettuce.video.retouch.R

/**
 * Views of layout dialog_notice_board.
 */
class DialogNoticeBoardBinding(
    val root: RelativeLayout,
    @JvmField val tvTitle: TextView,
    @JvmField val tvNotice: TextView,
    @JvmField val tvOk: TextView
) {
    companion object {
        @JvmStatic
        fun bind(view: View): DialogNoticeBoardBinding {
            // Looks a view up by id and throws with the id's resource name when it is absent, so a
            // layout change shows up at bind time.
            fun <T : View> required(id: Int): T = view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            return DialogNoticeBoardBinding(
                view as RelativeLayout,
                required(R.id.tv_title),
                required(R.id.tv_notice),
                required(R.id.tv_ok)
            )
        }
    }
}
