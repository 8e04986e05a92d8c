/*
 * Binds the web detail screen's top bar and back button by inflating activity_web_detail and
 * looking both up inside the new tree.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.hugelettuce.video.retouch.R

/**
 * Views of layout activity_web_detail.
 */
class ActivityWebDetailBinding(
    val root: RelativeLayout,
    @JvmField val rlTopBar: RelativeLayout,
    @JvmField val ivBack: ImageView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityWebDetailBinding = bind(inflater.inflate(R.layout.activity_web_detail, null, false))

        private fun bind(view: View): ActivityWebDetailBinding {
            fun <T : View> required(id: Int): T = view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // rl_top_bar is the same ID the main layout uses, but each lookup only searches the
            // tree just inflated here, so the two screens never pick up each other's bar.
            return ActivityWebDetailBinding(
                view as RelativeLayout,
                required(R.id.rl_top_bar),
                required(R.id.iv_back)
            )
        }
    }
}
