package databinding

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

/**
 * Views of layout layout_filter_rate_star_dialog.
 */
class RateStarDialogBinding(
    @JvmField val ivEmoji: ImageView,
    @JvmField val ivStar1: ImageView,
    @JvmField val ivStar2: ImageView,
    @JvmField val ivStar3: ImageView,
    @JvmField val ivStar4: ImageView,
    @JvmField val ivStar5: ImageView,
    @JvmField val rlContent: RelativeLayout,
    @JvmField val tvRate: TextView,
    val root: RelativeLayout
) {
    // The view the dialog's rotation animation turns: the emoji above the stars.
    val rotateView: ImageView get() = ivEmoji
}
