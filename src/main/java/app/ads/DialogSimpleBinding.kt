package app.ads

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.hugelettuce.video.retouch.R

/**
 * Views of layout dialog_simple.
 */
class DialogSimpleBinding(
    val root: ConstraintLayout,
    @JvmField val contentLayout: ConstraintLayout,
    @JvmField val contentView: TextView,
    @JvmField val okView: TextView,
    @JvmField val titleView: TextView
) {
}
