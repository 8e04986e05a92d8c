/*
 * Inflates activity_fast_erase detached and returns its root plus the listed children as final
 * fields. bind looks each child up by id and stops at the first absent or wrongly typed view.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.hugelettuce.video.retouch.R
import com.prilaren.videoretouch.view.RenraRelCanvasLayout
import com.prilaren.videoretouch.view.VideoSeekBar

/**
 * Views of layout activity_fast_erase.
 */
class ActivityFastEraseBinding(
    val root: RelativeLayout,
    @JvmField val back: ImageView,
    @JvmField val tutorial: ImageView,
    @JvmField val export: TextView,
    @JvmField val touchMaskCanvas: View,
    @JvmField val canvas: RenraRelCanvasLayout,
    @JvmField val compare: ImageView,
    @JvmField val play: ImageView,
    @JvmField val undo: ImageView,
    @JvmField val redo: ImageView,
    @JvmField val addFrame: TextView,
    @JvmField val seekbar: VideoSeekBar
) {
    companion object {
        /**
         * Java callers use ActivityFastEraseBinding.inflate(inflater). Each call yields a new tree
         * and a new holder.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityFastEraseBinding = bind(inflater.inflate(R.layout.activity_fast_erase, null, false))

        @JvmStatic
        private fun bind(view: View): ActivityFastEraseBinding {
            // A null from findViewById becomes an exception naming the resource. For example, a
            // layout without add_frame fails here with that id's full name.
            fun <T : View> required(id: Int): T = view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // Arguments follow constructor order: canvas must be a RenraRelCanvasLayout and
            // seekbar a VideoSeekBar, or the inserted cast throws.
            return ActivityFastEraseBinding(
                view as RelativeLayout,
                required(R.id.back),
                required(R.id.tutorial),
                required(R.id.export),
                required(R.id.touch_mask_canvas),
                required(R.id.canvas),
                required(R.id.compare),
                required(R.id.play),
                required(R.id.undo),
                required(R.id.redo),
                required(R.id.add_frame),
                required(R.id.seekbar)
            )
        }
    }
}
