/*
 * Gives typed access to the erase screen built from activity_pic_erase, including the custom
 * VelleRexCanvasView and VelleRexEditLayout. inflate creates the tree unattached, and bind
 * resolves all fifteen children in constructor order, throwing if any is absent. Once built,
 * canvasContainer refers to the same view as rlContainer, so either name reaches it.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.hugelettuce.video.retouch.R
import com.prilaren.videoretouch.page.vellerex.ui.VelleRexCanvasView
import com.prilaren.videoretouch.page.vellerex.ui.VelleRexEditLayout

/**
 * Views of layout activity_pic_erase.
 */
class PicEraseBinding(
    val root: RelativeLayout,
    @JvmField val rlTopBar: RelativeLayout,
    @JvmField val ivBack: ImageView,
    @JvmField val ivTutorial: ImageView,
    @JvmField val ivExport: TextView,
    @JvmField val rlContainer: RelativeLayout,
    @JvmField val originImage: ImageView,
    @JvmField val resultImage: ImageView,
    @JvmField val canvasView: VelleRexCanvasView,
    @JvmField val vCanvasTouchMask: View,
    @JvmField val tvRemove: TextView,
    @JvmField val ivCompare: ImageView,
    @JvmField val ivClearMask: ImageView,
    @JvmField val ivUndo: ImageView,
    @JvmField val ivRedo: ImageView,
    @JvmField val editLayout: VelleRexEditLayout
) {
    // The container the canvas is fitted into.
    @JvmField val canvasContainer: RelativeLayout = rlContainer

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): PicEraseBinding = bind(inflater.inflate(R.layout.activity_pic_erase, null, false))

        @JvmStatic
        private fun bind(view: View): PicEraseBinding {
            fun <T : View> required(id: Int): T = view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // Many parameters share a type: eight ImageViews, two RelativeLayouts besides the
            // root, and two TextViews including ivExport. The order of the required calls is what
            // keeps, for example, iv_undo and iv_redo bound to the right names.
            return PicEraseBinding(
                view as RelativeLayout,
                required(R.id.rl_top_bar),
                required(R.id.iv_back),
                required(R.id.iv_tutorial),
                required(R.id.iv_export),
                required(R.id.rl_container),
                required(R.id.origin_image),
                required(R.id.result_image),
                required(R.id.canvas_view),
                required(R.id.v_canvas_touch_mask),
                required(R.id.tv_remove),
                required(R.id.iv_compare),
                required(R.id.iv_clear_mask),
                required(R.id.iv_undo),
                required(R.id.iv_redo),
                required(R.id.edit_layout)
            )
        }
    }
}
