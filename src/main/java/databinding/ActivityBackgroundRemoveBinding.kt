/*
 * Builds the view holder for activity_background_remove by inflating it without a parent and
 * resolving its children by id. Binding fails on the first absent child.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.hugelettuce.video.retouch.R
import com.prilaren.videoretouch.page.background.ui.BackgroundRemoveCanvasLayout
import com.prilaren.videoretouch.page.background.ui.BackgroundRemoveSeekbar

/**
 * Views of layout activity_background_remove.
 */
class ActivityBackgroundRemoveBinding(
    val root: RelativeLayout,
    @JvmField val ivBack: ImageView,
    @JvmField val ivExport: ImageView,
    @JvmField val flCanvas: BackgroundRemoveCanvasLayout,
    @JvmField val ivPlay: ImageView,
    @JvmField val ivCompare: ImageView,
    @JvmField val ivUndo: ImageView,
    @JvmField val ivRedo: ImageView,
    @JvmField val videoSeekbar: BackgroundRemoveSeekbar,
    @JvmField val llColor: LinearLayout,
    @JvmField val ivNone: ImageView,
    @JvmField val rvColor: RecyclerView,
    @JvmField val llPeople: LinearLayout,
    @JvmField val ivBackgroundRemove: ImageView,
    @JvmField val rlTabPeople: RelativeLayout,
    @JvmField val rlTabColor: RelativeLayout
) {
    companion object {
        /**
         * Custom views such as the canvas layout and seekbar are constructed during inflation, so
         * their errors surface here before bind runs. Each call builds a new tree that shares no
         * views with earlier ones.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityBackgroundRemoveBinding =
            bind(inflater.inflate(R.layout.activity_background_remove, null, false))

        /**
         * Reachable only through inflate.
         */
        @JvmStatic
        private fun bind(view: View): ActivityBackgroundRemoveBinding {
            // The exception message comes from getResourceName, which gives the full
            // package:type/name form of the missing id.
            fun <T : View> required(id: Int): T = view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // ivExport must be an ImageView here even if an iv_export id has another class
            // elsewhere, because the check is against the view this layout inflated. The top
            // element must be a RelativeLayout for the root cast.
            return ActivityBackgroundRemoveBinding(
                view as RelativeLayout,
                required(R.id.iv_back),
                required(R.id.iv_export),
                required(R.id.fl_canvas),
                required(R.id.iv_play),
                required(R.id.iv_compare),
                required(R.id.iv_undo),
                required(R.id.iv_redo),
                required(R.id.video_seekbar),
                required(R.id.ll_color),
                required(R.id.iv_none),
                required(R.id.rv_color),
                required(R.id.ll_people),
                required(R.id.iv_background_remove),
                required(R.id.rl_tab_people),
                required(R.id.rl_tab_color)
            )
        }
    }
}
