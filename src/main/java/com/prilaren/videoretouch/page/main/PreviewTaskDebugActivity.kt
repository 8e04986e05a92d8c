/*
 * Debug variant of the preview screen: it inflates the same layout, binds the drawer to the
 * texture view and asks FileCache to preload three bundled clips. When the preload reports back,
 * it builds a RetouchTask under a fresh project id whose source, result and mask paths are the
 * resolved files. It then installs TaskRunner's success and failure hooks. The playback helpers
 * and lifecycle handling match the regular preview screen.
 */
package com.prilaren.videoretouch.page.main

import android.os.Bundle
import androidx.activity.viewModels
import com.prilaren.videoretouch.bean.task.RetouchTask
import app.data.FileCache
import ui.BaseActivity
import app.notice.RetouchProjectManager
import app.notice.TaskRunner
import app.media.export.CompareVideoDrawer
import databinding.ActivityPreviewTaskBinding
import app.history.ProjectTaskViewModel

class PreviewTaskDebugActivity : BaseActivity() {

    companion object {
        const val NO_OPTION_FLAG = 0
    }

    val taskViewModel: ProjectTaskViewModel by viewModels()
    lateinit var binding: ActivityPreviewTaskBinding
    @JvmField
    val videoPlayer = CompareVideoDrawer()
    @JvmField
    var isPlaying = false
    @JvmField
    var touchStartX = 0f
    @JvmField
    var touchStartY = 0f
    var videoPlayerId = -1
    var resultPlayerId = -1
    @JvmField
    var maskPlayerId = 1

    /**
     * These are resource-relative paths; only the paths resolved by FileCache go into the task.
     */
    private val debugVideoPath = "res/debug/video.mp4"
    private val debugResultPath = "res/debug/inpaint_output.mp4"
    private val debugMaskPath = "res/debug/inpaint_mask.mp4"
    var debugTask: RetouchTask? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPreviewTaskBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupImmersiveMode(binding.topBar)

        FileCache.preloadPaths(arrayOf(debugVideoPath, debugResultPath, debugMaskPath), 0) { success ->
            debugTask = RetouchTask(RetouchProjectManager.nextId()).apply {
                processState = 9
                videoPath = FileCache.resolvePath(debugVideoPath)
                resultOutputPath = FileCache.resolvePath(debugResultPath)
                resultMaskPath = FileCache.resolvePath(debugMaskPath)
            }
            // The success hook holds a reference to this activity; the failure hook is the shared
            // TaskCompleteCallback object.
            TaskRunner.onSuccess = DebugTaskUpdateCallback(this@PreviewTaskDebugActivity)
            TaskRunner.onFailure = TaskCompleteCallback
        }

        videoPlayer.bindTextureView(binding.textureView)
    }

    override fun onDestroy() {
        super.onDestroy()
        videoPlayer.release()
    }

    override fun onPause() {
        super.onPause()
        pausePlayback()
    }

    fun startPlayback() {
        // Returns while processing is true; otherwise it requests a redraw.
        if (taskViewModel.processingFlow.value) {
            return
        }
        videoPlayer.requestRedraw()
    }

    fun pausePlayback() {
        if (!taskViewModel.processingFlow.value) {
            return
        }
        videoPlayer.flushPending()
    }

}
