/*
 * Binds one cell of item_pic_erase_detect: inflate creates it under the given parent, and bind
 * resolves the image, the label and two overlay views, throwing if any is absent.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.hugelettuce.video.retouch.R

/**
 * Views of layout item_pic_erase_detect.
 */
class ItemPicEraseDetectBinding(
    val root: FrameLayout,
    @JvmField val ivDetect: ImageView,
    @JvmField val tvLabel: TextView,
    @JvmField val vSelectMask: View,
    @JvmField val vProcessedMask: View
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemPicEraseDetectBinding =
            bind(inflater.inflate(R.layout.item_pic_erase_detect, parent, attachToParent))

        /**
         * vSelectMask and vProcessedMask are both plain Views, so swapping their two IDs would
         * still compile and run while binding each name to the other overlay.
         */
        private fun bind(view: View): ItemPicEraseDetectBinding {
            fun <T : View> required(id: Int): T = view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            return ItemPicEraseDetectBinding(
                view as FrameLayout,
                required(R.id.iv_detect),
                required(R.id.tv_label),
                required(R.id.v_select_mask),
                required(R.id.v_processed_mask)
            )
        }
    }
}
