/*
 * Gives typed access to the views of the share screen: inflate builds activity_share unattached,
 * and bind resolves its thirteen children into the constructor, throwing if any ID is absent from
 * the tree.
 */
package databinding

import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hugelettuce.video.retouch.R
import com.prilaren.videoretouch.view.SeekbarWidget

/**
 * Views of layout activity_share.
 */
class ActivityShareBinding(
    val root: LinearLayout,
    @JvmField val ivBack: ImageView,
    @JvmField val ivHome: TextView,
    @JvmField val flContainer: FrameLayout,
    @JvmField val sv: TextureView,
    @JvmField val maskView: View,
    @JvmField val clVideoSeekbar: LinearLayout,
    @JvmField val ivPlay: ImageView,
    @JvmField val videoSeekbar: SeekbarWidget,
    @JvmField val tvTime: TextView,
    @JvmField val ivTiktok: TextView,
    @JvmField val ivReels: TextView,
    @JvmField val ivStories: TextView,
    @JvmField val ivMore: TextView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityShareBinding = bind(inflater.inflate(R.layout.activity_share, null, false))

        private fun bind(view: View): ActivityShareBinding {
            // Types come from the constructor parameters, not from the ID prefixes: iv_home and
            // the four share IDs must resolve to TextView instances, and video_seekbar to a
            // SeekbarWidget.
            fun <T : View> required(id: Int): T = view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // Arguments are matched by position, so the order of the required calls must follow
            // the constructor's parameter order.
            return ActivityShareBinding(
                view as LinearLayout,
                required(R.id.iv_back),
                required(R.id.iv_home),
                required(R.id.fl_container),
                required(R.id.sv),
                required(R.id.mask_view),
                required(R.id.cl_video_seekbar),
                required(R.id.iv_play),
                required(R.id.video_seekbar),
                required(R.id.tv_time),
                required(R.id.iv_tiktok),
                required(R.id.iv_reels),
                required(R.id.iv_stories),
                required(R.id.iv_more)
            )
        }
    }
}
