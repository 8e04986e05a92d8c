package databinding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prilaren.videoretouch.view.SeekbarWidget

/**
 * Views of layout layout_ai_erase_edit, looked up by PeltaRexEditLayout.
 */
class AiEraseEditBinding(
    @JvmField val ivEraser: ImageView,
    @JvmField val ivPen: ImageView,
    @JvmField val ivSelectAll: ImageView,
    @JvmField val llBrush: LinearLayout,
    @JvmField val llRedetect: LinearLayout,
    @JvmField val llSelectAll: LinearLayout,
    @JvmField val llSwitch: LinearLayout,
    @JvmField val rlDetect: RelativeLayout,
    @JvmField val rvDetect: RecyclerView,
    @JvmField val sbPenSize: SeekbarWidget,
    @JvmField val tvDetectEmpty: TextView,
    @JvmField val tvSelectAll: TextView,
    @JvmField val tvSwitch: TextView,
    @JvmField val vBrushHighlight: View,
    @JvmField val vDetectMask: View,
    @JvmField val vMaskSwitch: View,
    @JvmField val vTouchMask: View
)
