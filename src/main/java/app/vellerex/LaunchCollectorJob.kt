/*
 * Mirrors view-model flows onto the activity's views and editor. Each flow is collected in its own
 * child coroutine inside whenStarted, so the collectors run side by side and are paused while the
 * lifecycle is below STARTED.
 */
package app.vellerex

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import com.prilaren.videoretouch.page.vellerex.VelleRexActivity
import kotlinx.coroutines.launch

internal suspend fun LaunchCollectorJob(activity: VelleRexActivity) {
    activity.whenStarted {
        launch {
            activity.viewModel.fullLoadingState.collect {
                // Checking isShowing means show and dismiss run only when the editor's state must
                // change.
                if (it && !activity.editor.isShowing) {
                    activity.editor.show()
                } else if (!it && activity.editor.isShowing) {
                    activity.editor.dismiss()
                }
            }
        }
        launch {
            activity.viewModel.canRedo.collect {
                activity.binding.ivRedo.isSelected = it
            }
        }
        launch {
            activity.viewModel.canUndo.collect {
                activity.binding.ivUndo.isSelected = it
            }
        }
        launch {
            activity.viewModel.compareFlag.collect {
                // INVISIBLE keeps the result image's layout space while it is hidden.
                activity.binding.resultImage.visibility = if (it) View.INVISIBLE else View.VISIBLE
            }
        }
        launch {
            activity.viewModel.detectResults.collect {
                // detection UI data changes are collected but not acted upon
            }
        }
        launch {
            activity.viewModel.canRemoveFlow.collect {
                activity.binding.tvRemove.visibility = if (it) View.VISIBLE else View.INVISIBLE
            }
        }
        launch {
            activity.viewModel.previewPaths.collect {
                // Each emission starts its own coroutine in lifecycleScope, so the preview update
                // neither blocks this collector nor pauses with this block.
                activity.lifecycleScope.launch {
                    PreviewUpdateCoroutine(activity, it)
                }
            }
        }
        launch {
            activity.viewModel.exporting.collect {
                activity.binding.ivExport.isEnabled = !it
            }
        }
    }
}
