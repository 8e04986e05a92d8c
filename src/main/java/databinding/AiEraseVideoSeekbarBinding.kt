package databinding

import android.view.View
import android.widget.ImageView
import com.prilaren.videoretouch.view.ThumbnailView

/**
 * Views of layout layout_ai_erase_video_seekbar, looked up by PeltaRexVideoSeekbarLayout.
 */
class AiEraseVideoSeekbarBinding(
    @JvmField val ivPlay: ImageView,
    @JvmField val ivPoleFrame: ImageView,
    @JvmField val thumbnailView: ThumbnailView,
    @JvmField val vPole: View,
    @JvmField val vPoleTouchView: View
)
