package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.hugelettuce.video.retouch.R

/**
 * Views of layout dialog_full_loading.
 */
class LoadingDialogBinding(
    val root: RelativeLayout,
    @JvmField val ivLoading: ImageView
) {
}
