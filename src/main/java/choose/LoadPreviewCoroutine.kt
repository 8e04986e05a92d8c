package choose

import androidx.lifecycle.whenStarted
import com.prilaren.videoretouch.page.choose.ChooseActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Shows the panel, tips and preview of each mode the user picks, while the screen is started.
 */
class LoadPreviewCoroutine(
    val activity: ChooseActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        // whenStarted pauses the collection while the screen is stopped, so selectMode only
        // touches views of a started screen.
        activity.whenStarted {
            activity.viewModel.selectedMode.collect { ChooseActivity.selectMode(activity, it) }
        }
    }
}
