/*
 * Wraps an already inflated activity_ai_erase root and resolves each listed child by id once, so
 * callers reach views through fields instead of repeated lookups. Construction goes through bind,
 * which fails at once when an id is missing or its view has an unexpected class.
 */
package databinding

import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.hugelettuce.video.retouch.R
import com.prilaren.videoretouch.page.peltarex.ui.PeltaRexCanvasView
import com.prilaren.videoretouch.page.peltarex.ui.PeltaRexEditLayout
import com.prilaren.videoretouch.page.peltarex.ui.PeltaRexVideoSeekbarLayout

/**
 * Views of layout activity_ai_erase.
 */
class ActivityAiEraseBinding(
    val root: RelativeLayout,
    @JvmField val rlTopBar: RelativeLayout,
    @JvmField val ivBack: ImageView,
    @JvmField val ivTutorial: ImageView,
    @JvmField val rlCredit: RelativeLayout,
    @JvmField val tvCredit: TextView,
    @JvmField val ivExport: TextView,
    @JvmField val rlContainer: RelativeLayout,
    @JvmField val svVideo: SurfaceView,
    @JvmField val canvasView: PeltaRexCanvasView,
    @JvmField val vCanvasTouchMask: View,
    @JvmField val progressView: RelativeLayout,
    @JvmField val indicatorView: View,
    @JvmField val tvRemove: TextView,
    @JvmField val ivCompare: ImageView,
    @JvmField val ivUndo: ImageView,
    @JvmField val ivRedo: ImageView,
    @JvmField val videoSeekbarLayout: PeltaRexVideoSeekbarLayout,
    @JvmField val editLayout: PeltaRexEditLayout,
    @JvmField val vMaskTopBar: View,
    @JvmField val vMaskCanvas: View,
    @JvmField val vMaskSeekbar: View,
    @JvmField val vMaskEdit: View,
    @JvmField val rlGuideLayout: RelativeLayout,
    @JvmField val tvGuide: TextView,
    @JvmField val tvStep: TextView,
    @JvmField val tvNext: TextView
) {
    companion object {
        /**
         * This makes bind static on the outer class for Java callers. There is no inflate here, so
         * the caller inflates the layout and passes its root.
         */
        @JvmStatic
        fun bind(view: View): ActivityAiEraseBinding {
            // findViewById searches the root and its descendants and returns the first match. A
            // miss throws with the id's full resource name, so a missing tv_next names tv_next in
            // the message.
            fun <T : View> required(id: Int): T = view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // Each required call takes its type from the constructor parameter in the same
            // position, so ids must stay in parameter order. A view of another class fails with
            // ClassCastException, while two swapped ids of the same class bind silently to the
            // wrong fields. The root cast fails unless the top element is a RelativeLayout.
            return ActivityAiEraseBinding(
                view as RelativeLayout,
                required(R.id.rl_top_bar),
                required(R.id.iv_back),
                required(R.id.iv_tutorial),
                required(R.id.rl_credit),
                required(R.id.tv_credit),
                required(R.id.iv_export),
                required(R.id.rl_container),
                required(R.id.sv_video),
                required(R.id.canvas_view),
                required(R.id.v_canvas_touch_mask),
                required(R.id.progress_view),
                required(R.id.indicator_view),
                required(R.id.tv_remove),
                required(R.id.iv_compare),
                required(R.id.iv_undo),
                required(R.id.iv_redo),
                required(R.id.video_seekbar_layout),
                required(R.id.edit_layout),
                required(R.id.v_mask_top_bar),
                required(R.id.v_mask_canvas),
                required(R.id.v_mask_seekbar),
                required(R.id.v_mask_edit),
                required(R.id.rl_guide_layout),
                required(R.id.tv_guide),
                required(R.id.tv_step),
                required(R.id.tv_next)
            )
        }
    }
}
