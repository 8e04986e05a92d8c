/*
 * Forwards three w_2 callbacks to the given MainVideoAdapter: one resumes rendering of the current
 * player, one reports dismissal through the adapter's callback, and one hides this position's
 * mask.
 */
package app.main.adapter

import android.view.View
import androidx.fragment.app.w_2
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DrawerListener(
    val adapter: MainVideoAdapter,
    val position: Int
) : w_2 {

    override fun T() {
        adapter.player?.resumeRender()
    }

    override fun r() {
        adapter.callback.onDismiss()
    }

    // Drawer start: hides the item's mask after a short delay.
    override fun w() {
        MainScope().launch {
            // After 150 ms this runs on the main dispatcher. A missing or null mask entry is
            // skipped.
            delay(150L)
            adapter.maskViews[position]?.visibility = View.INVISIBLE
        }
    }
}
