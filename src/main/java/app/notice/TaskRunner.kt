package app.notice

import app.media.ThreadUtil
import app.task.TaskWorker
import com.prilaren.videoretouch.bean.task.RetouchTask

object TaskRunner {

    // The app-wide ends of a paste-back: a finished merge moves the task to 10, a failed one sets
    // error -9 (the debug preview swaps its own in).
    @JvmField
    var onSuccess: (RetouchTask) -> Unit = MarkCompleteAction
    @JvmField
    var onFailure: (RetouchTask) -> Unit = MarkErrorAction

    @Volatile
    @JvmField
    var exporting = false

    val worker = TaskWorker(object : TaskWorker.Callback {
        override fun onTask(task: RetouchTask) {
            ThreadUtil.runInBackground(androidx.activity.n_2(task, 4))
        }
    })

    // Starts the worker thread unless it is already running
    fun startWorker() {
        // Checking and starting under the worker lock keeps two threads from both seeing it
        // stopped and starting twice.
        synchronized(worker.lock) {
            if (!worker.running) {
                Thread(worker).start()
            }
        }
    }
}
