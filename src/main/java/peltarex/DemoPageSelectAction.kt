package peltarex

import com.prilaren.videoretouch.page.peltarex.PeltaRexDemoActivity
import app.album.AlbumMedia as MediaItem

/**
 * Selects a demo media item by path, sized as the demo clip; a null path does nothing at all.
 */
class DemoPageSelectAction(private val activity: PeltaRexDemoActivity) : (String?) -> Unit {
    override operator fun invoke(second: String?) {
        second?.let {
            val mediaId = activity.viewModel.cacheMedia(MediaItem(it, width = activity.demoWidth, height = activity.demoHeight))
            activity.viewModel.mediaCache.get(mediaId)?.also { media ->
                    activity.viewModel.apply {
                        currentMediaId = mediaId
                        this.media = media
                        captureMediaId = mediaId

                        // 设置播放器数据源
                        activity.previewHost.setDataSource(media.path)
                    }
                }
            // Bound after the view model fields are set, so the seekbar reads the new media.
            activity.r.videoSeekbarLayout.bindViewModel(activity.viewModel)
        }
    }
}
