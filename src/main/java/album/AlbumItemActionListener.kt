/*
 * Handles taps from the album grid. A video tap is refused with a toast if its path is already in
 * the activity's pathList, sent to startExport if it needs transcoding, or else loaded straight
 * into the preview controller. A photo tap or a demo tap logs an analytics event and opens another
 * screen; a photo tap also passes the item as the "media" extra. All shared state lives on
 * AlbumActivity, so this listener only reads and sets its fields.
 */
package album

import page.album.AlbumAdapter
import android.content.Intent
import android.view.View
import app.media.Throttle
import app.media.ToastUtil
import com.bumptech.glide.Glide
import com.hugelettuce.video.retouch.R
import com.prilaren.videoretouch.page.peltarex.PeltaRexDemoActivity
import com.prilaren.videoretouch.page.album.AlbumActivity
import com.prilaren.videoretouch.page.vellerex.VelleRexActivity
import app.album.AlbumMedia as MediaItem
import analytics.AppContext
import util.TimeUtil

class AlbumItemActionListener(
    val activity: AlbumActivity
) : AlbumAdapter.AlbumListener {

    override fun onVideoSelect(m: MediaItem) {
        // Returns at once while Throttle.isBlocked() is true, so a burst of taps cannot start a
        // second load or export.
        if (Throttle.isBlocked()) return

        // CancelTimerAndAddAction adds a path to pathList after an export ends early, so such an
        // item is turned away before any work starts.
        if (activity.pathList.contains(m.path)) {
            ToastUtil.showToast(R.string.view_not_supported)
            return
        }

        if (m.needsTranscode()) {
            activity.startExport(m, showPreview = false)
        } else {
            // Stored so later callbacks can find the chosen item; ExportDrawerListener.onPaused
            // opens the crop page from pendingMedia.
            activity.pendingMedia = m
            activity.loadingDialog.show()
            activity.previewController.setDataSource(m.path)
        }
    }

    override fun onPhotoClick(m: MediaItem) {
        if (Throttle.isBlocked()) return

        AppContext.logEvent("\u7f16\u8f91\u9875_\u56fe\u7247\u6d88\u9664_\u8fdb\u5165", "1.2.0")
        val intent = Intent(activity, VelleRexActivity::class.java)
        intent.action = Intent.ACTION_VIEW
        intent.putExtra("media", m)
        activity.startActivity(intent)
    }

    override fun onVideoClick(m: MediaItem) {
        if (m.path.isNotEmpty()) {
            val binding = activity.binding
            binding.rlPreview.visibility = View.VISIBLE
            binding.previewImage.visibility = View.INVISIBLE
            binding.svPreview.visibility = View.INVISIBLE
            // When feature equals 3, the image view takes the preview slot in place of the video
            // surface.
            if (activity.feature == 3) {
                binding.previewImage.visibility = View.VISIBLE
            } else {
                binding.svPreview.visibility = View.VISIBLE
            }

            activity.previewShown = true
            // Items of type 2 are shown as an image through Glide. Other items are played, and
            // they go through export first if they need transcoding.
            if (m.type == 2) {
                Glide.with(binding.previewImage).load(m.path).into(binding.previewImage)
                activity.animateIn()
            } else if (m.needsTranscode()) {
                activity.startExport(m, showPreview = true)
            } else {
                val path = m.path
                val duration = m.duration

                // Resets the play button, the seek bar and the duration label before the path goes
                // to the preview controller, so no state from the last clip carries over.
                binding.svPreview.visibility = View.VISIBLE
                binding.ivPlay.isSelected = false
                binding.sbTime.setProgress(0f)
                binding.durationText.text = TimeUtil.formatTime(duration, true)
                activity.previewController.setDataSource(path)
                binding.overlayView.visibility = View.INVISIBLE
            }
        }
    }

    override fun onDemoClick() {
        AppContext.logEvent("\u7f16\u8f91\u9875_AI\u6d88\u9664_\u8fdb\u5165_demo\u89c6\u9891", "1.0.0")
        val intent = Intent(activity, PeltaRexDemoActivity::class.java)
        intent.action = Intent.ACTION_VIEW
        activity.startActivity(intent)
    }
}
