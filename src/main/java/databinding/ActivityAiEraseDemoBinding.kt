/*
 * Inflates activity_ai_erase_demo detached and collects its children into final fields. The
 * binding keeps pointing at the same views for its whole life; a new inflate call builds a
 * separate tree.
 */
package databinding

import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.hugelettuce.video.retouch.R
import com.prilaren.videoretouch.page.peltarex.ui.PeltaRexCanvasView
import com.prilaren.videoretouch.page.peltarex.ui.PeltaRexEditDemoLayout
import com.prilaren.videoretouch.page.peltarex.ui.PeltaRexVideoSeekbarLayout

/**
 * Views of layout activity_ai_erase_demo.
 */
class ActivityAiEraseDemoBinding(
    val root: RelativeLayout,
    @JvmField val rlTopBar: RelativeLayout,
    @JvmField val ivBack: ImageView,
    @JvmField val rlCredit: RelativeLayout,
    @JvmField val tvCredit: TextView,
    @JvmField val rlContainer: RelativeLayout,
    @JvmField val svVideo: SurfaceView,
    @JvmField val canvasView: PeltaRexCanvasView,
    @JvmField val vCanvasTouchMask: View,
    @JvmField val tvRemove: TextView,
    @JvmField val ivUndo: ImageView,
    @JvmField val ivRedo: ImageView,
    @JvmField val ivCompare: ImageView,
    @JvmField val videoSeekbarLayout: PeltaRexVideoSeekbarLayout,
    @JvmField val editLayout: PeltaRexEditDemoLayout
) {
    companion object {
        /**
         * The parent is null and attachToRoot false, so the root's XML layout_ attributes produce
         * no LayoutParams. It gets them only when added somewhere, for example through
         * setContentView.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityAiEraseDemoBinding = bind(inflater.inflate(R.layout.activity_ai_erase_demo, null, false))

        /**
         * Private, so a binding can only come from a tree built by inflate.
         */
        @JvmStatic
        private fun bind(view: View): ActivityAiEraseDemoBinding {
            // Lookups run in argument order, so the first missing id aborts binding and is the one
            // named in the exception.
            fun <T : View> required(id: Int): T = view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // The root must be a RelativeLayout or the cast throws, and the view under edit_layout
            // must be a PeltaRexEditDemoLayout for the inserted cast to pass.
            return ActivityAiEraseDemoBinding(
                view as RelativeLayout,
                required(R.id.rl_top_bar),
                required(R.id.iv_back),
                required(R.id.rl_credit),
                required(R.id.tv_credit),
                required(R.id.rl_container),
                required(R.id.sv_video),
                required(R.id.canvas_view),
                required(R.id.v_canvas_touch_mask),
                required(R.id.tv_remove),
                required(R.id.iv_undo),
                required(R.id.iv_redo),
                required(R.id.iv_compare),
                required(R.id.video_seekbar_layout),
                required(R.id.edit_layout)
            )
        }
    }
}
