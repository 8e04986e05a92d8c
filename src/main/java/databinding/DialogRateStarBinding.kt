package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.hugelettuce.video.retouch.R

/**
 * Views of layout dialog_rate_star.
 */
class DialogRateStarBinding(
    val root: RelativeLayout,
    @JvmField val tvLater: TextView,
    @JvmField val tvRate: TextView
) {
}
