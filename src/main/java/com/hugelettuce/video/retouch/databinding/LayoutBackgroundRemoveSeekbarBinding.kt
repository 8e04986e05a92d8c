/*
 * Binds the seek bar layout: bind casts the given view to the root FrameLayout and finds the
 * thumbnail strip and play pole by id.
 */
package com.hugelettuce.video.retouch.databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.hugelettuce.video.retouch.R
import com.prilaren.videoretouch.view.ThumbnailView

/**
 * Views of layout layout_background_remove_seekbar.
 */
class LayoutBackgroundRemoveSeekbarBinding(
    val root: FrameLayout,
    @JvmField val thumbnailView: ThumbnailView,
    @JvmField val ivPlayPole: ImageView
) {
    companion object {
        @JvmStatic
        fun bind(view: View): LayoutBackgroundRemoveSeekbarBinding {
            // A missing child throws NullPointerException naming the resource, so bind never
            // returns a half-filled binding.
            fun <T : View> required(id: Int): T = view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            return LayoutBackgroundRemoveSeekbarBinding(
                view as FrameLayout,
                required(R.id.thumbnailView),
                required(R.id.iv_play_pole)
            )
        }
    }
}
