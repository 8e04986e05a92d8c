/*
 * Asks the user to confirm re-detection. On Yes, the event is logged, the current frame is grabbed
 * and processed at the current progress time, and the selection is then refreshed.
 */
package peltarex

import androidx.lifecycle.lifecycleScope
import com.hugelettuce.video.retouch.R
import com.prilaren.videoretouch.page.peltarex.PeltaRexActivity
import analytics.AppContext
import app.dialog.AppConfirmDialog
import kotlinx.coroutines.launch

class ReselectDialogAction(private val activity: PeltaRexActivity) : () -> Unit {
    override fun invoke(): Unit = activity.run {
        // Playback is paused before the dialog shows, so it stays paused whether the user confirms
        // or cancels.
        pausePlayback()
        AppConfirmDialog(this@run).run {
            setMessage(R.string.activity_ai_erase_edit_reselect_title)
            setConfirm(R.string.Yes) {
                AppContext.logEvent(
                    "\u7f16\u8f91\u9875_AI\u6d88\u9664_\u91cd\u65b0\u8bc6\u522b",
                    "1.0.0"
                )
                // progressTime is read when the grabbed bitmap arrives, not when the dialog
                // opened.
                grabFrame { bitmap ->
                    viewModel.processBitmap(bitmap, viewModel.progressTime.value) {
                        // emit suspends, so the callback launches the selection refresh in the
                        // activity's lifecycle scope and it ends with the activity.
                        activity.lifecycleScope.launch {
                            UpdateSelectCoroutine(viewModel).run()
                        }
                    }
                }
            }
            setCancel(R.string.No, null)
            // show() comes last, so the message and both buttons are set before the dialog
            // appears.
            show()
        }
    }
}
