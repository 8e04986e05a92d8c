/*
 * Holds the views of an inflated item_album_dir row: bind finds the image and both text views by
 * id once and keeps them beside the root.
 */
package app.ads

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hugelettuce.video.retouch.R

/**
 * Views of layout item_album_dir.
 */
class ItemAlbumDirBinding(
    val root: LinearLayout,
    @JvmField val iv: ImageView,
    @JvmField val tvName: TextView,
    @JvmField val tvNum: TextView
) {
    companion object {
        @JvmStatic
        fun bind(view: View): ItemAlbumDirBinding {
            // A missing id throws with its resource name; a view of the wrong type fails the cast
            // at the constructor call.
            fun <T : View> required(id: Int): T = view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            return ItemAlbumDirBinding(
                view as LinearLayout,
                required(R.id.iv),
                required(R.id.tv_name),
                required(R.id.tv_num)
            )
        }
    }
}
