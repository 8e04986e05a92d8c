/*
 * Callback for a path string. A null is ignored; otherwise, in a new MainScope coroutine, it
 * stores the path on the item and passes the item to onVideoSelect.
 */
package page.album

import app.album.AlbumMedia as MediaItem
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class DemoPathHandler(
    val pathItem: MediaItem, val adapter: AlbumAdapter
) : (String?) -> Unit {
    override fun invoke(param: String?) {
        if (param != null) {
            MainScope().launch {
                pathItem.path = param
                adapter.listener.onVideoSelect(pathItem)
            }
        }
    }
}
