package databinding

import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.prilaren.videoretouch.view.ThumbnailView
import com.prilaren.videoretouch.view.VideoColorMarkView

/**
 * Views of layout view_video_seek_bar.
 */
class SeekBarBinding(
    val root: ConstraintLayout,
    @JvmField val colorMarkView: VideoColorMarkView,
    @JvmField val ivPlayPole: ImageView,
    @JvmField val rlContainer: RelativeLayout,
    @JvmField val thumbnailView: ThumbnailView
)
