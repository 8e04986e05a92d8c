/*
 * Saves the activity's preview bitmap as a PNG on the IO dispatcher and opens the share screen
 * with a media record for it, keeping the view model's exporting flag true while the file is
 * written.
 */
package app.vellerex

import android.content.Intent
import android.net.Uri
import app.album.AlbumMedia as MediaItem
import app.media.BitmapDecoder
import app.permission.ExportHelper
import com.prilaren.videoretouch.page.vellerex.VelleRexActivity
import com.prilaren.videoretouch.page.share.ShareActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

class ExportVelleRexJob(private val activity: VelleRexActivity) {

    suspend fun run() {
        activity.viewModel.exporting.update { true }

        val media = MediaItem()
        var savePath = ExportHelper.createOutputPath(1, "png")

        media.path = savePath
        // Taken from the saved preview bitmap, so the record matches the file.
        media.width = activity.previewBitmap.width
        media.height = activity.previewBitmap.height
        media.type = 2

        withContext(Dispatchers.IO) {
            BitmapDecoder.saveBitmap(
                activity.previewBitmap,
                savePath
            )
        }

        activity.viewModel.exporting.update { false }
        // Sent after the write so the media scanner indexes a complete file.
        activity.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$savePath")))

        ShareActivity.LAUNCHER.start(activity, media)

    }
}
