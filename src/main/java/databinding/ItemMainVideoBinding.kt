package databinding

import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.hugelettuce.video.retouch.R

/**
 * Views of layout item_main_video.
 */
class ItemMainVideoBinding(
    val root: ConstraintLayout,
    @JvmField val ivMask: ImageView,
    @JvmField val sv: TextureView,
    @JvmField val tv: TextView
) {
}
