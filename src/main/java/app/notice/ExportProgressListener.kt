package app.notice

import android.util.Pair
import app.data.FilePaths
import app.media.export.DecodeStarter
import app.media.export.EncoderStarter
import app.media.export.MergeVideoDrawer
import app.media.export.RecordSession
import com.prilaren.videoretouch.bean.task.RetouchTask

class ExportProgressListener(val task: RetouchTask, val editor: MergeVideoDrawer, val exporter: RecordSession)
    : MergeVideoDrawer.FrameCallback() {

    var attempts = 0

    override fun onReady() = Unit // empty impl

    override fun onFrame(tuple: Pair<Int, Boolean>) {
        // A false flag (a source that can't be opened, a track released) ends the export without
        // starting encoding: the editor is released as after a finished merge, the task fails and
        // the next one may start.
        if (!tuple.second) {
            editor.release()
            TaskRunner.exporting = false
            TaskRunner.onFailure(task)
            TaskRunner.startWorker()
            return
        }

        // encoding starts once three frames have been reported
        if (++attempts == 3) {
            val outputPath: String = FilePaths.projectFilePath(task.id, "result.mp4")
            val decoder = editor.mergeEngine.decoder
            // Without a decoder, width and height fall back to 0.
            val w = decoder?.width ?: 0
            val h = decoder?.height ?: 0
            exporter.listener = ExportStepCallback(task, exporter, editor, outputPath)
            exporter.session.post(EncoderStarter(exporter, outputPath, w, h))
        }
    }

    class ExportStepCallback(val task: RetouchTask, val exporter: RecordSession, val editor: MergeVideoDrawer, val outputPath: String) : RecordSession.RecordSessionListener {

        override fun onSync() = Unit // empty impl

        override fun onCancel() {
            // A missing decoder gives -1 for the frame rate.
            val fps: Int = editor.mergeEngine.decoder?.frameRate ?: -1
            exporter.session.post(
                DecodeStarter(exporter, fps),
            )
        }

        override fun onStall() = Unit // empty impl

        override fun onEncoded() {
            TaskRunner.exporting = false
            TaskRunner.onFailure(task)
            TaskRunner.startWorker()
        }

        override fun onDone() {
            // Encoder, engine and session are released before the listener is dropped, then the GL
            // thread is released.
            editor.encoder?.release()
            editor.mergeEngine?.stop()
            exporter.scheduleRelease()

            editor.listener = null
            editor.glThread?.stopRender()
            editor.post(
                com.google.android.material.timepicker.c_2(
                    editor,
                    1
                )
            )

            // The exporting flag is cleared before the worker restarts, so the next task can
            // export; the worker restarts once this task has left state 9, so it isn't taken again.
            TaskRunner.exporting = false

            // The result path is set before onSuccess so handlers can read it.
            task.initResultVideoPath(outputPath)
            TaskRunner.onSuccess(task)
            TaskRunner.startWorker()
        }

    }
}
