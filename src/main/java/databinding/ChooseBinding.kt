/*
 * Gives typed access to the views of activity_choose: inflate builds the tree unattached, and bind
 * resolves the thirteen children in constructor order, throwing if any ID is absent.
 */
package databinding

import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.hugelettuce.video.retouch.R

/**
 * Views of layout activity_choose.
 */
class ChooseBinding(
    val root: RelativeLayout,
    @JvmField val ivBack: ImageView,
    @JvmField val flRenraRel: FrameLayout,
    @JvmField val flPeltaRex: FrameLayout,
    @JvmField val flRenraRelBanner: FrameLayout,
    @JvmField val svRenraRel: TextureView,
    @JvmField val ivMask: ImageView,
    @JvmField val flPeltaRexBanner: FrameLayout,
    @JvmField val svPeltaRex: TextureView,
    @JvmField val ivMaskAi: ImageView,
    @JvmField val tvPoint1: TextView,
    @JvmField val tvPoint2: TextView,
    @JvmField val tvPoint3: TextView,
    @JvmField val tvContinue: TextView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ChooseBinding = bind(inflater.inflate(R.layout.activity_choose, null, false))

        private fun bind(view: View): ChooseBinding {
            fun <T : View> required(id: Int): T = view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // Many parameters share a type: four FrameLayouts, two TextureViews, three ImageViews
            // and four TextViews. Swapping two same-typed required calls therefore still compiles
            // and runs but binds the wrong view to each name, so keep the ID order aligned with
            // the parameter list.
            return ChooseBinding(
                view as RelativeLayout,
                required(R.id.iv_back),
                required(R.id.fl_renra_rel),
                required(R.id.fl_pelta_rex),
                required(R.id.fl_renra_rel_banner),
                required(R.id.sv_renra_rel),
                required(R.id.iv_mask),
                required(R.id.fl_pelta_rex_banner),
                required(R.id.sv_pelta_rex),
                required(R.id.iv_mask_ai),
                required(R.id.tv_point1),
                required(R.id.tv_point2),
                required(R.id.tv_point3),
                required(R.id.tv_continue)
            )
        }
    }
}
