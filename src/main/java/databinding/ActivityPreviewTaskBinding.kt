/*
 * Gives typed access to the views of the task preview screen, built by inflating
 * activity_preview_task and resolving each child by ID. inflate creates the unattached tree and
 * hands it to bind, whose local required helper finds each view and throws if one is absent, so a
 * binding only exists when all twelve children are present.
 */
package databinding

import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.hugelettuce.video.retouch.R
import com.prilaren.videoretouch.view.ThumbnailView

/**
 * Views of layout activity_preview_task.
 */
class ActivityPreviewTaskBinding(
    val root: LinearLayout,
    @JvmField val topBar: RelativeLayout,
    @JvmField val closeButton: ImageView,
    @JvmField val resultButton: TextView,
    @JvmField val previewContainer: FrameLayout,
    @JvmField val textureView: TextureView,
    @JvmField val actionButton: ImageView,
    @JvmField val compareButton: TextView,
    @JvmField val tickView: FrameLayout,
    @JvmField val trackView: FrameLayout,
    @JvmField val thumbnailView: ThumbnailView,
    @JvmField val progressCursor: FrameLayout,
    @JvmField val seekThumb: View
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityPreviewTaskBinding = bind(inflater.inflate(R.layout.activity_preview_task, null, false))

        private fun bind(view: View): ActivityPreviewTaskBinding {
            // The view type T is inferred from the constructor parameter each call fills, so the
            // layout's view must be an instance of that type, such as ThumbnailView for
            // thumbnail_view, or building the binding fails with a ClassCastException.
            fun <T : View> required(id: Int): T = view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            return ActivityPreviewTaskBinding(
                view as LinearLayout,
                required(R.id.top_bar),
                required(R.id.close_button),
                required(R.id.result_button),
                required(R.id.preview_container),
                required(R.id.texture_view),
                required(R.id.action_button),
                required(R.id.compare_button),
                required(R.id.tick_view),
                required(R.id.track_view),
                required(R.id.thumbnail_view),
                required(R.id.progress_cursor),
                required(R.id.seek_thumb)
            )
        }
    }
}
