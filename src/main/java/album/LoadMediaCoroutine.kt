/*
 * Reloads the activity's album lists by emptying the cached image and gif albums, refilling them,
 * and copying the set that matches the adapter mode into the photo and directory adapters. It then
 * publishes the remembered directory for the activity's feature and stores the header height plus
 * 30 dp in pendingIndex.
 */
package album

import app.data.AlbumLoadContinuation
import app.data.AlbumManager
import app.media.ScreenUtil
import com.prilaren.videoretouch.page.album.AlbumActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadMediaCoroutine(private val activity: AlbumActivity) {
    suspend fun run() {
        val viewModel: AlbumDirViewModel = activity.viewModel
        // Clear the cached albums, then reload them on a background dispatcher
        AlbumManager.imageAlbums.clear()
        AlbumManager.gifAlbums.clear()
        // withContext suspends until loading returns, so the maps read below are already filled.
        withContext(Dispatchers.IO) { AlbumLoadContinuation(activity).run() }

        activity.photoAdapter.run {
            // Mode 3 uses the gif albums and videoDir; any other mode uses the image albums and
            // photoDir.
            if (this.mode == 3) {
                pathItems.putAll(AlbumManager.gifAlbums)
                selectDir(AlbumDirViewModel.videoDir)
            } else {
                pathItems.putAll(AlbumManager.imageAlbums)
                selectDir(AlbumDirViewModel.photoDir)
            }
        }
        activity.dirAdapter.run {
            dirs.clear()
            dirs.addAll(
                if (this.mode == 3) AlbumManager.gifAlbums.values
                else AlbumManager.imageAlbums.values
            )
            notifyDataSetChanged()
        }

        viewModel.setDir(
            if (activity.feature == 3) AlbumDirViewModel.videoDir else AlbumDirViewModel.photoDir
        )

        activity.binding.headerLayout.measure(-1, -2)
        activity.pendingIndex = activity.binding.headerLayout.measuredHeight + ScreenUtil.dpToPx(30f)
    }
}
