/*
 * Publishes the chosen album directory through dirState and keeps the last choice per mode in
 * companion fields that outlive the view model.
 */
package album

import androidx.lifecycle.ViewModel
import app.data.AlbumManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class AlbumDirViewModel : ViewModel() {
    val dirState = MutableStateFlow("")

    fun setDir(dir: String) {
        dirState.update { dir }
        // Mode 3 writes videoDir; every other mode writes photoDir.
        if (mode == 3) videoDir = dir else photoDir = dir
    }

    var mode = 0

    companion object {
        var photoDir = AlbumManager.recentAlbumName
        var videoDir = photoDir
    }
}
