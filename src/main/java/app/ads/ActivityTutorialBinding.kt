package app.ads

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import com.hugelettuce.video.retouch.R

/**
 * Views of layout activity_tutorial.
 */
class ActivityTutorialBinding(
    val root: ConstraintLayout,
    @JvmField val container: RelativeLayout,
    @JvmField val ivBack: ImageView,
    @JvmField val ivLast: ImageView,
    @JvmField val ivNext: ImageView,
    @JvmField val pager: ViewPager2,
    @JvmField val tvExplain: TextView,
    @JvmField val tvTitle: TextView
) {
}
