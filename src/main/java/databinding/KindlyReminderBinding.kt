package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.hugelettuce.video.retouch.R

/**
 * Views of layout dialog_kindly_reminder.
 */
class KindlyReminderBinding(
    val root: RelativeLayout,
    @JvmField val tvAgree: TextView,
    @JvmField val tvDisagree: TextView
) {
}
