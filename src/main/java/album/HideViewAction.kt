/*
 * Hides the view while keeping its layout space, then starts LoadMediaCoroutine in the activity's
 * lifecycle scope.
 */
package album

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.prilaren.videoretouch.page.album.AlbumActivity
import kotlinx.coroutines.launch

class HideViewAction(
    val view: View,
    val activity: AlbumActivity
) : () -> Unit {
    override fun invoke() {
        view.visibility = View.INVISIBLE
        activity.lifecycleScope.launch { LoadMediaCoroutine(activity).run() }
    }
}
