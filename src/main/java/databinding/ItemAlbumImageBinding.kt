/*
 * Binds one album grid cell from item_album_image: inflate creates the cell under the given
 * parent, and bind resolves its four children, throwing if any is absent.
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
 * Views of layout item_album_image.
 */
class ItemAlbumImageBinding(
    val root: FrameLayout,
    @JvmField val iv: ImageView,
    @JvmField val tvDuration: TextView,
    @JvmField val vSelect: View,
    @JvmField val ivSelect: ImageView
) {
    companion object {
        /**
         * With attachToParent false, parent only supplies layout params for the cell's root, and
         * the inflated cell root is what bind receives; list adapters use this form because the
         * list attaches item views itself.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemAlbumImageBinding =
            bind(inflater.inflate(R.layout.item_album_image, parent, attachToParent))

        private fun bind(view: View): ItemAlbumImageBinding {
            fun <T : View> required(id: Int): T = view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            return ItemAlbumImageBinding(
                view as FrameLayout,
                required(R.id.iv),
                required(R.id.tv_duration),
                required(R.id.v_select),
                required(R.id.iv_select)
            )
        }
    }
}
