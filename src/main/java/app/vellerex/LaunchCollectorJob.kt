package app.vellerex

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import com.prilaren.videoretouch.page.vellerex.VelleRexActivity
import kotlinx.coroutines.launch

/**
 * Suspends until the activity's lifecycle leaves the started-then-destroyed range; all child
 * collectors run only while the activity is at least STARTED and are cancelled together when it is
 * destroyed.
 */
internal suspend fun LaunchCollectorJob(activity: VelleRexActivity) {
    activity.whenStarted {
        launch {
            activity.viewModel.x.collect {
                // Both checks keep show and dismiss idempotent when the same value is emitted
                // again.
                if (it && !activity.editor.isShowing) {
                    activity.editor.show()
                } else if (!it && activity.editor.isShowing) {
                    activity.editor.dismiss()
                }
            }
        }
        launch {
            activity.viewModel.B.collect {
                activity.binding.k.isSelected = it
            }
        }
        launch {
            activity.viewModel.A.collect {
                activity.binding.i.isSelected = it
            }
        }
        launch {
            activity.viewModel.l.collect {
                activity.binding.h.visibility = if (it) View.INVISIBLE else View.VISIBLE
            }
        }
        launch {
            activity.viewModel.s.collect {
                // detection UI data changes are collected but not acted upon
            }
        }
        launch {
            activity.viewModel.z.collect {
                activity.binding.n.visibility = if (it) View.VISIBLE else View.INVISIBLE
            }
        }
        launch {
            activity.viewModel.D.collect {
                // Launched in lifecycleScope rather than this scope, so each preview update
                // outlives a pause and several may run at once for rapid emissions.
                activity.lifecycleScope.launch {
                    PreviewUpdateCoroutine(activity, it)
                }
            }
        }
        launch {
            activity.viewModel.i.collect {
                activity.binding.d.isEnabled = !it
            }
        }
    }
}
