/*
 * Once the activity is started, collects the view model's directory flow and copies each non-empty
 * value into the title view and the photo adapter.
 */
package album

import androidx.lifecycle.whenStarted
import com.prilaren.videoretouch.page.album.AlbumActivity
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class LaunchCollectorCoroutine(private val activity: AlbumActivity) {
    suspend fun run() {
        // whenStarted suspends the block while the lifecycle is below STARTED.
        activity.whenStarted {
            launch {
                activity.viewModel.dirState.collect(TitleCollector(activity))
            }
        }
    }

    private class TitleCollector(private val activity: AlbumActivity) : FlowCollector<String> {
        override suspend fun emit(value: String) {
            // Skips the initial empty value of dirState, so nothing is shown before a directory is
            // set.
            if (value.length > 0) {
                activity.binding.tvDir.setText(value)
                activity.photoAdapter.selectDir(value)
            }
        }
    }
}
