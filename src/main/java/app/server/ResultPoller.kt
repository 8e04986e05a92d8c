package app.server

import app.notice.RetouchProjectManager
import com.prilaren.videoretouch.bean.task.RetouchTask

/**
 * One polling pass: hands the tasks that wait on the server (submitted, with a server task id,
 * not cancelled, not failed) to onPoll. The keep-alive timer starts a pass each second while
 * none is running.
 */
class ResultPoller(private val onPoll: (List<RetouchTask>) -> Unit) : Runnable {

    @Volatile
    var running = false

    val lock = Any()

    override fun run() {
        running = true
        try {
            // The matching tasks are copied out under the manager's lock; onPoll runs outside it.
            val waiting = synchronized(RetouchProjectManager) {
                RetouchProjectManager.tasks.filter {
                    !it.cancel && it.errorCode == 0 && !it.taskId.isNullOrEmpty() && it.processState in 4..6
                }
            }
            onPoll(waiting)
        } finally {
            running = false
        }
    }
}
