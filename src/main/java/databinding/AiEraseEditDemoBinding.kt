package databinding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Views of layout layout_ai_erase_edit_demo, looked up by PeltaRexEditDemoLayout.
 */
class AiEraseEditDemoBinding(
    @JvmField val ivSelectAll: ImageView,
    @JvmField val llSelectAll: LinearLayout,
    @JvmField val rvDetect: RecyclerView,
    @JvmField val tvSelectAll: TextView,
    @JvmField val vDetectMask: View,
    @JvmField val vTouchMask: View
)
