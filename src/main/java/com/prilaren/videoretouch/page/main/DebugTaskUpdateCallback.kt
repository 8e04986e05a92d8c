/*
 * Task callback that, on each task update, posts an empty runnable to the debug activity's UI
 * thread and does not read the task.
 */
package com.prilaren.videoretouch.page.main

import com.prilaren.videoretouch.bean.task.RetouchTask

class DebugTaskUpdateCallback(private val activity: PreviewTaskDebugActivity) : Function1<RetouchTask, Unit> {
    override fun invoke(task: RetouchTask) {
        activity.runOnUiThread(Runnable {

        })
    }
}
