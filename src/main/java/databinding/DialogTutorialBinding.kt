package databinding

import android.view.TextureView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

/**
 * Views of layout dialog_tutorial.
 */
class DialogTutorialBinding(
    val root: RelativeLayout,
    @JvmField val ivMask: ImageView,
    @JvmField val sv: TextureView,
    @JvmField val tvExplain: TextView,
    @JvmField val tvNext: TextView
) {
}
