package album

import android.view.View
import app.media.export.GlExportEngine
import com.prilaren.videoretouch.page.album.AlbumActivity
import kotlin.jvm.internal.Ref

/**
 * Cancel button of the 4K down-scale progress dialog: stops this exporter and closes the dialog
 * without opening the crop page.
 */
class AlbumCancelClickListener(
    val activity: AlbumActivity,
    val cancelled: Ref.BooleanRef,
    val exporter: GlExportEngine
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Marked handled first, so the export's own stop callback skips the dialog cleanup and
        // the crop page; the listener is dropped so the stop is not reported as a failure.
        cancelled.element = true
        exporter.listener = null
        exporter.onStopRequested()
        // Cleared along with the dialog, so the page no longer counts a down-scale as running.
        activity.transcoding = false
        activity.progressDialog.dismissSafely()
        // Null-safe when no timer was started; dropped so it fires no more.
        activity.timer?.cancel()
        activity.timer = null
    }
}
