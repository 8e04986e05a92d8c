/*
 * Turns activity_crop_video into a typed set of view references. inflate builds the tree with no
 * parent, then bind fetches each child by id in constructor order and wraps them with the root.
 */
package databinding

import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.hugelettuce.video.retouch.R
import com.prilaren.videoretouch.view.ThumbnailView
import com.prilaren.videoretouch.view.mantle.CropMantleView

/**
 * Views of layout activity_crop_video.
 */
class ActivityCropVideoBinding(
    val root: RelativeLayout,
    @JvmField val rlTopBar: RelativeLayout,
    @JvmField val ivBack: ImageView,
    @JvmField val flContainer: FrameLayout,
    @JvmField val svVideo: SurfaceView,
    @JvmField val ivPlay: ImageView,
    @JvmField val thumbnailView: ThumbnailView,
    @JvmField val cropMantleView: CropMantleView,
    @JvmField val leftMark: View,
    @JvmField val rightMark: View,
    @JvmField val ivPlayPole: ImageView,
    @JvmField val tvTime: TextView,
    @JvmField val tvLengthToast: TextView,
    @JvmField val tvBackgroundRemoveInfo: TextView,
    @JvmField val tvRenraRelInfo: TextView,
    @JvmField val bContinueBg: View,
    @JvmField val tvContinue: TextView,
    @JvmField val llCredit: LinearLayout,
    @JvmField val tvCredit: TextView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityCropVideoBinding = bind(inflater.inflate(R.layout.activity_crop_video, null, false))

        @JvmStatic
        private fun bind(view: View): ActivityCropVideoBinding {
            // The cast to each requested view class happens at the call site in the argument list.
            // A class mismatch therefore throws ClassCastException from bind, not later when the
            // field is used.
            fun <T : View> required(id: Int): T = view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // thumbnailView and cropMantleView are camelCase ids while the rest are snake_case,
            // and each R.id name must match the XML exactly. Renaming an id in the XML alone
            // leaves this reference unresolved at compile time. If another layout still declares
            // that id, it fails with the exception at runtime instead.
            return ActivityCropVideoBinding(
                view as RelativeLayout,
                required(R.id.rl_top_bar),
                required(R.id.iv_back),
                required(R.id.fl_container),
                required(R.id.sv_video),
                required(R.id.iv_play),
                required(R.id.thumbnailView),
                required(R.id.cropMantleView),
                required(R.id.left_mark),
                required(R.id.right_mark),
                required(R.id.iv_play_pole),
                required(R.id.tv_time),
                required(R.id.tv_length_toast),
                required(R.id.tv_background_remove_info),
                required(R.id.tv_renra_rel_info),
                required(R.id.b_continue_bg),
                required(R.id.tv_continue),
                required(R.id.ll_credit),
                required(R.id.tv_credit)
            )
        }
    }
}
