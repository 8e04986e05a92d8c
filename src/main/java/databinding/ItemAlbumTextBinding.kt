/*
 * Wraps an already inflated item_album_text cell: bind checks that its one TextView is present and
 * that the root is a FrameLayout, then returns the binding.
 */
package databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.hugelettuce.video.retouch.R

/**
 * Views of layout item_album_text.
 */
class ItemAlbumTextBinding(
    val root: FrameLayout,
    @JvmField val tv: TextView
) {
    companion object {
        @JvmStatic
        fun bind(view: View): ItemAlbumTextBinding {
            val tv = view.findViewById<TextView>(R.id.tv)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv))
            return ItemAlbumTextBinding(view as FrameLayout, tv)
        }
    }
}
