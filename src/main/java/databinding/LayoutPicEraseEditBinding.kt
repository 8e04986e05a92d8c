/*
 * Binds layout_pic_erase_edit from a view the caller has already inflated, checking that the root
 * is a RelativeLayout and that each of the fifteen children is present. The short field names are
 * filled purely by position, so the order of the required calls in bind is the only record of
 * which ID each name holds.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hugelettuce.video.retouch.R
import com.prilaren.videoretouch.view.SeekbarWidget

/**
 * Views of layout layout_pic_erase_edit, under the names the photo erase panel's code reads.
 */
class LayoutPicEraseEditBinding(
    val root: RelativeLayout,
    @JvmField val a: ImageView,
    @JvmField val b: ImageView,
    @JvmField val c: ImageView,
    @JvmField val d: RelativeLayout,
    @JvmField val e: TextView,
    @JvmField val f: LinearLayout,
    @JvmField val g: LinearLayout,
    @JvmField val h: LinearLayout,
    @JvmField val i: SeekbarWidget,
    @JvmField val j: RecyclerView,
    @JvmField val l: TextView,
    @JvmField val m: TextView,
    @JvmField val n: TextView,
    @JvmField val q: View,
    @JvmField val tipView: TextView
) {
    companion object {
        @JvmStatic
        fun bind(view: View): LayoutPicEraseEditBinding {
            fun <T : View> required(id: Int): T = view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // By position, a, b and c take iv_eraser, iv_pen and iv_select_all; e takes
            // tv_passerby; f, g and h take ll_select_all, ll_switch and ll_brush; l, m and n take
            // tv_select_all, tv_switch and tv_detect; q takes v_detect_mask. Reordering a required
            // call therefore silently rebinds a name wherever the types match.
            return LayoutPicEraseEditBinding(
                view as RelativeLayout,
                required(R.id.iv_eraser),
                required(R.id.iv_pen),
                required(R.id.iv_select_all),
                required(R.id.rl_detect),
                required(R.id.tv_passerby),
                required(R.id.ll_select_all),
                required(R.id.ll_switch),
                required(R.id.ll_brush),
                required(R.id.sb_pen_size),
                required(R.id.rv_detect),
                required(R.id.tv_select_all),
                required(R.id.tv_switch),
                required(R.id.tv_detect),
                required(R.id.v_detect_mask),
                required(R.id.tv_tip)
            )
        }
    }
}
