/*
 * Saves the demo clip as a retouch project. It builds the project from the view model's media and
 * totalScale, flags its task as a demo, stores its id in lastDetectId and registers it. It then
 * resumes its task and opens the main page.
 */
package peltarex

import com.prilaren.videoretouch.page.peltarex.PeltaRexDemoActivity
import com.prilaren.videoretouch.page.main.MainActivity
import app.notice.RetouchManager
import app.notice.RetouchProjectManager

class DemoSaveAction(private val activity: PeltaRexDemoActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.run {
            val project = RetouchProjectManager.createProject().apply {
                task.videoPath = media.path
                width = media.width
                height = media.height
                duration = totalScale
                submitTime = System.currentTimeMillis()

                task.isDemo = true
                task.videoDuration = 1
                task.processState = 6
            }
            lastDetectId = project.id
            RetouchProjectManager.addProject(project)

            // resumeTask receives the same task object that was flagged as a demo above.
            RetouchManager.resumeTask(project.task)

            MainActivity.start(activity, 1)
        }
    }
}
