/*
 * Forwards the task it holds to the view model's retouch error channel.
 */
package peltarex

import com.prilaren.videoretouch.bean.task.RetouchTask

class ErrorRetouchTaskRunner(private val v: PeltaRexViewModel, private val task: RetouchTask) {

    suspend fun run() {
        v.retouchErrorChannel.emit(task)
    }
}
