package app.task

import app.notice.RetouchProjectManager
import app.notice.TaskRunner
import com.prilaren.videoretouch.bean.task.RetouchTask

/**
 * Hands the first task waiting for its result to be pasted back (state 9, no error) to the
 * callback, only while no merge is running: one merge at a time. Passes run one after another, and
 * a pass waits until its task's merge has started (or the task has left state 9), so a later pass
 * doesn't take the same task again.
 */
class TaskWorker(private val callback: Callback) : Runnable {

    @Volatile
    var running = false

    val lock = Any()

    override fun run() {
        running = true
        try {
            // Locking on the worker makes overlapping passes run one after another.
            synchronized(this) {
                // While an export runs, no task is taken on this pass.
                if (TaskRunner.exporting) return
                val task = synchronized(RetouchProjectManager) {
                    RetouchProjectManager.tasks.firstOrNull { !it.cancel && it.processState == 9 && !it.hasError() }
                } ?: return
                callback.onTask(task)
                // The merge starts on a background thread: up to a second for it to take the task.
                for (i in 0 until 100) {
                    // Stops waiting once the merge has begun, or the task has left state 9 or
                    // failed.
                    if (TaskRunner.exporting || task.processState != 9 || task.hasError()) break
                    Thread.sleep(10)
                }
            }
        } finally {
            // Cleared on every return path, including the early ones, so later passes can start.
            running = false
        }
    }

    interface Callback {
        fun onTask(task: RetouchTask)
    }
}
