/*
 * Applies a folder choice: the view model switches to the folder's name, then the panel is flagged
 * closed and collapsed.
 */
package album

import com.prilaren.videoretouch.page.album.AlbumActivity
import app.album.MediaFolder as MediaAlbum

class ItemSelectedHandler(
    val activity: AlbumActivity
) : (MediaAlbum) -> Unit {
    override fun invoke(malbum: MediaAlbum) {
        activity.viewModel.setDir(malbum.name)
        activity.panelExpanded = false
        activity.collapsePanel()
    }
}
