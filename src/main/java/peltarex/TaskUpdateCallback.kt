/*
 * Handles changes to a retouch task on the erase screen. Each change goes first to the caller's
 * callback, then is treated as complete, failed or in progress. A complete task is cached as media
 * with the source's duration and size, marked viewed, cleared as the current task, and its record
 * id is published. A failure clears the pending id and starts error runners, and anything else is
 * emitted again as the current task. Each emit runs in its own coroutine, so their order is not
 * fixed.
 */
package peltarex

import com.hugelettuce.video.retouch.R
import com.prilaren.videoretouch.bean.task.RetouchTask
import app.album.AlbumMedia as MediaItem
import app.media.ToastUtil
import app.notice.RetouchProjectManager
import app.notice.RetouchManager
import kotlinx.coroutines.launch
import analytics.AppContext
import androidx.lifecycle.viewModelScope

class TaskUpdateCallback(
    private val viewModel: PeltaRexViewModel,
    private val onUpdate: (RetouchTask) -> Unit
) : RetouchManager.TaskListener {
    override fun onTaskChanged(task: RetouchTask) {
        // After release, changes are dropped before the caller's callback.
        if (viewModel.released) return

        onUpdate(task)

        if (task.isComplete()) {
            AppContext.logEvent("编辑页_AI消除_处理成功", "1.0.0")
            // Clearing the id here leaves the cancel action with nothing to cancel.
            viewModel.lastDetectId = -1L
            val record = viewModel.cacheMedia(
                MediaItem(
                    task.resultVideoPath,
                    viewModel.media.duration,
                    viewModel.media.width,
                    viewModel.media.height
                )
            )
            task.completeViewed = true
            RetouchProjectManager.notifyChanged()
            viewModel.viewModelScope.launch {
                ClearTaskCoroutine(viewModel).run()
            }
            viewModel.viewModelScope.launch {
                EmitEraseResultCoroutine(viewModel, record).run()
            }
            ToastUtil.showToast(R.string.activity_ai_erase_process_success_toast)
        } else if (task.hasError()) {
            viewModel.lastDetectId = -1L
            viewModel.viewModelScope.launch {
                ErrorTaskRunner(viewModel).run()
            }
            viewModel.viewModelScope.launch {
                ErrorRetouchTaskRunner(viewModel, task).run()
            }
        } else {
            viewModel.viewModelScope.launch {
                TaskUpdateCoroutine(viewModel, task).run()
            }
        }
    }
}
