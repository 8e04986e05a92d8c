/*
 * Opens AlbumActivity from any BaseActivity and passes the given feature code as the "feature"
 * extra.
 */
package album

import android.content.Intent
import com.prilaren.videoretouch.page.album.AlbumActivity
import ui.BaseActivity

class LaunchAlbumAction(
    val host: BaseActivity,
    val feature: Int,
) : () -> Unit {
    override fun invoke() {
        val intent = Intent(host, AlbumActivity::class.java)
        intent.action = Intent.ACTION_VIEW
        intent.putExtra("feature", feature)
        host.startActivity(intent)
    }
}
