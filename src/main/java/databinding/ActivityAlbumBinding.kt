/*
 * Inflates activity_album and hands back the listed children as fields, found by id right after
 * inflation. The returned object holds view references only, with no listeners or state of its
 * own.
 */
package databinding

import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hugelettuce.video.retouch.R
import com.prilaren.videoretouch.view.SeekbarWidget

/**
 * Views of layout activity_album.
 */
class ActivityAlbumBinding(
    val root: RelativeLayout,
    @JvmField val topBar: RelativeLayout,
    @JvmField val ivBack: ImageView,
    @JvmField val tvDir: TextView,
    @JvmField val ivDir: ImageView,
    @JvmField val tvEnableAccess: TextView,
    @JvmField val rvPhoto: RecyclerView,
    @JvmField val vDirShadow: View,
    @JvmField val vDirMask: View,
    @JvmField val headerLayout: FrameLayout,
    @JvmField val rvDir: RecyclerView,
    @JvmField val rlPreview: RelativeLayout,
    @JvmField val vPreviewMask: View,
    @JvmField val scaleView: FrameLayout,
    @JvmField val svPreview: SurfaceView,
    @JvmField val previewImage: ImageView,
    @JvmField val overlayView: View,
    @JvmField val tvFrameDebug: TextView,
    @JvmField val ivClosePreview: ImageView,
    @JvmField val rlPlay: RelativeLayout,
    @JvmField val ivPlay: ImageView,
    @JvmField val sbTime: SeekbarWidget,
    @JvmField val durationText: TextView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityAlbumBinding = bind(inflater.inflate(R.layout.activity_album, null, false))

        /**
         * Called only from inflate on a freshly inflated root, so a lookup failure means the XML
         * and this class disagree.
         */
        private fun bind(view: View): ActivityAlbumBinding {
            // R.id constants are shared across layouts, so finding an id such as iv_back says
            // nothing about its type. The cast to the parameter's class checks that this layout
            // declares it as expected.
            fun <T : View> required(id: Int): T = view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // Argument order mirrors the constructor. Swapping entries of different view classes
            // throws ClassCastException, while swapping rvPhoto and rvDir, both RecyclerView,
            // would bind without error to the wrong lists.
            return ActivityAlbumBinding(
                view as RelativeLayout,
                required(R.id.top_bar),
                required(R.id.iv_back),
                required(R.id.tv_dir),
                required(R.id.iv_dir),
                required(R.id.tv_enable_access),
                required(R.id.rv_photo),
                required(R.id.v_dir_shadow),
                required(R.id.v_dir_mask),
                required(R.id.header_layout),
                required(R.id.rv_dir),
                required(R.id.rl_preview),
                required(R.id.v_preview_mask),
                required(R.id.scale_view),
                required(R.id.sv_preview),
                required(R.id.preview_image),
                required(R.id.overlay_view),
                required(R.id.tv_frame_debug),
                required(R.id.iv_close_preview),
                required(R.id.rl_play),
                required(R.id.iv_play),
                required(R.id.sb_time),
                required(R.id.duration_text)
            )
        }
    }
}
