/*
 * Deletes the history projects whose ids are selected in the view model, clears the selection and
 * logs the batch delete. Under the manager's lock, it cancels and drops the task of each matching
 * project and removes the project. It then notifies listeners and queues a main-thread task and a
 * background render task with the ids.
 */
package app.history

import com.prilaren.videoretouch.page.main.MainActivity
import i8.RenderTask
import peltarex.InitTask
import app.notice.RetouchProjectManager
import app.media.ThreadUtil
import analytics.AppContext

class DeleteHistoryAction(val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        with(MainActivity.Companion) {
            activity.viewModel.setLoading(false)
            val selectedIds =
                activity.viewModel.idList.value
            // Locking on the manager keeps this loop and its removals from interleaving with other
            // code that synchronizes on the same object.
            synchronized(RetouchProjectManager) {
                if (selectedIds.isNotEmpty()) {
                    val iterator =
                        RetouchProjectManager.projects.iterator()
                    while (iterator.hasNext()) {
                        val project = iterator.next()
                        if (selectedIds.contains(project.id)) {
                            project.task
                                .cancel = true
                            RetouchProjectManager.tasks
                                .remove(project.task)
                            // Removing through the iterator avoids a concurrent-modification error
                            // while looping.
                            iterator.remove()

                        }
                    }
                    RetouchProjectManager
                        .notifyChanged()
                    ThreadUtil.runOnMain(InitTask.AI_ERASE_TASK)
                    ThreadUtil.runInBackground(
                        RenderTask(
                            selectedIds,
                            2
                        )
                    )
                }
            }
            val idList = activity.viewModel.idList
            // Retries until the selection is swapped to empty, which disables the delete button
            // through its collector.
            do {
                val prev = idList.value
            } while (!idList.compareAndSet(prev, emptyList()))

            AppContext.logEvent("历史任务_批量删除_确认", "1.1.0")
        }
    }
}
