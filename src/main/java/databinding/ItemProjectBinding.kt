/*
 * Wraps a project list cell already inflated from item_project: the public bind resolves its
 * twelve children from the given view instead of inflating, so the caller decides how and where
 * the cell is inflated.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.hugelettuce.video.retouch.R

/**
 * Views of layout item_project.
 */
class ItemProjectBinding(
    val root: RelativeLayout,
    @JvmField val ivImage: ImageView,
    @JvmField val ivDeleteSelect: ImageView,
    @JvmField val tvDate: TextView,
    @JvmField val tvInfo: TextView,
    @JvmField val ivLoading: ImageView,
    @JvmField val ivError: ImageView,
    @JvmField val vDot: View,
    @JvmField val tvSave: TextView,
    @JvmField val tvRetry: TextView,
    @JvmField val tvDelete: TextView,
    @JvmField val tvDebug: TextView,
    @JvmField val tvDebugExport: TextView
) {
    companion object {
        /**
         * Each call repeats all twelve lookups and returns a new object; nothing is cached on the
         * view.
         */
        @JvmStatic
        fun bind(view: View): ItemProjectBinding {
            fun <T : View> required(id: Int): T = view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // The root must be a RelativeLayout and every listed ID must exist in it, including
            // tv_debug and tv_debug_export, or bind throws.
            return ItemProjectBinding(
                view as RelativeLayout,
                required(R.id.iv_image),
                required(R.id.iv_delete_select),
                required(R.id.tv_date),
                required(R.id.tv_info),
                required(R.id.iv_loading),
                required(R.id.iv_error),
                required(R.id.v_dot),
                required(R.id.tv_save),
                required(R.id.tv_retry),
                required(R.id.tv_delete),
                required(R.id.tv_debug),
                required(R.id.tv_debug_export)
            )
        }
    }
}
