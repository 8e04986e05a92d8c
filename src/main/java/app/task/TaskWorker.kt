package app.task

import app.notice.RetouchProjectManager
import com.prilaren.videoretouch.bean.task.RetouchTask

/**
 * Hands every task waiting for its result to be pasted back (state 9) to the callback, one pass
 * per start.
 */
class TaskWorker(private val callback: Callback) : Runnable {

    @Volatile
    var running = false

    val lock = Any()

    override fun run() {
        running = true
        try {
            val pending = synchronized(RetouchProjectManager) {
                RetouchProjectManager.tasks.filter { !it.cancel && it.processState == 9 }
            }
            pending.forEach { callback.onTask(it) }
        } finally {
            running = false
        }
    }

    interface Callback {
        fun onTask(task: RetouchTask)
    }
}
