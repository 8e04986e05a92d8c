/*
 * Click handler for a project entry: if the throttle grants a slot, it logs a view event and opens
 * the preview screen for that project's id.
 */
package com.prilaren.videoretouch.page.main

import com.prilaren.videoretouch.bean.project.RetouchProject
import app.media.Throttle
import analytics.AppContext

class OpenPreviewTaskAction(private val activity: MainActivity) : Function1<RetouchProject, Unit> {
    override fun invoke(it: RetouchProject) {
        // A refused acquire drops the click, so rapid taps start the screen once.
        if (!Throttle.tryAcquire()) {
            return
        }
        AppContext.logEvent("历史任务页_查看", "1.0.0")
        PreviewTaskActivity.launch(activity, it.id)
    }
}
