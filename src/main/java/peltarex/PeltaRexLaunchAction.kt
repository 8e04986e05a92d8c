/*
 * Starts processing for the current frame inside the block given to the network guard. It creates
 * a project, emits its task from the view model scope, grabs the frame and submits the project
 * with that bitmap, the canvas mask and the frame index.
 */
package peltarex

import androidx.lifecycle.viewModelScope
import com.prilaren.videoretouch.page.peltarex.PeltaRexActivity
import app.dialog.NetworkDialog
import kotlinx.coroutines.launch
import app.notice.RetouchProjectManager

class PeltaRexLaunchAction(private val activity: PeltaRexActivity) : () -> Unit {
    override fun invoke() { NetworkDialog.guard.showIfNoNetwork(activity) {
        RetouchProjectManager.createProject().also { project ->
            activity.run {
                viewModel.run {
                    // The task goes on taskChannel before the frame is grabbed, so loading
                    // starts first.
                    viewModelScope.launch { taskChannel.emit(project.task) }
                }

                // The submit call runs only when grabFrame hands back its bitmap, which is after
                // the task emit has been launched.
                grabFrame { bitmap ->
                    viewModel.submitProject(
                        project,
                        bitmap,
                        binding.canvasView.getMaskBitmap(),
                        ((player.textureManager?.playTime ?: 0L) / player.frameIntervalUs).toInt(),
                    ) {
                        // The controller switches panels only once processState reaches 3.
                        if (it.processState >= 3) {
                            controller.setProcessingVisible(false)
                        }
                    }
                }
            }
        }
    } }
}
