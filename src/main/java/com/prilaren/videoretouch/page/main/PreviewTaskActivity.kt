/*
 * Previews a retouch project, chosen by the id in the launching intent from
 * RetouchProjectManager's list. The project is marked viewed and handed to a ProjectTaskViewModel.
 * A CompareVideoDrawer renders into the texture view, with one texture for the source video and
 * one for the result when the task has a result path. The listener and task helpers receive this
 * activity and work on its public fields, such as isPlaying, the touch start point and the player
 * ids. A collector on the processing flow pauses while playing, onPause pauses, and onDestroy
 * releases the drawer.
 */
package com.prilaren.videoretouch.page.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.prilaren.videoretouch.bean.project.RetouchProject
import com.prilaren.videoretouch.view.ThumbnailView
import action.ActionClickListener
import common.DismissClickListener
import ui.BaseActivity
import app.notice.RetouchManager
import app.notice.RetouchProjectManager
import kotlinx.coroutines.launch
import app.media.export.CompareVideoDrawer
import databinding.ActivityPreviewTaskBinding
import tasks.ApplyTask
import app.dialog.MultiActionClickListener
import app.history.LaunchCollectorCoroutine2
import app.history.PreviewSeekTouchListener
import app.history.PreviewTaskListener
import app.history.PreviewTouchListener
import app.history.ProjectTaskViewModel
import app.history.ValueCallback
import kotlin.math.roundToInt

class PreviewTaskActivity : BaseActivity() {

    companion object {
        /**
         * The project id travels as the "id" extra; onCreate closes the screen when it is missing
         * or matches no project.
         */
        fun launch(context: Context, id: Long) {
            val intent = Intent(context, PreviewTaskActivity::class.java)
            intent.action = Intent.ACTION_VIEW
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

    val taskViewModel: ProjectTaskViewModel by viewModels()
    lateinit var binding: ActivityPreviewTaskBinding
    @JvmField
    val videoPlayer = CompareVideoDrawer()
    @JvmField
    var isPlaying = false
    var hasResultVideo = false
    @JvmField
    var touchStartX = 0f
    @JvmField
    var touchStartY = 0f
    /**
     * Both stay -1 until allocated; resultPlayerId stays -1 when the task has no result video.
     */
    var videoPlayerId = -1
    var resultPlayerId = -1
    @JvmField
    var playbackRate = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The default of -1 means any absent or negative id ends the screen before the layout is
        // inflated.
        val id = intent.getLongExtra("id", -1)
        if (id < 0) {
            finish()
            return
        }
        val taskProject: RetouchProject? = RetouchProjectManager.projects.find {
            it.id == id
        }
        if (taskProject == null) {
            finish()
            return
        } else {
            // Both viewed flags are set together, then progress for the id is reported and
            // RetouchProjectManager is told of the change.
            taskProject.task.completeViewed = true
            taskProject.task.errorViewed = true
            RetouchManager.reportProgress(taskProject.id)
            RetouchProjectManager.notifyChanged()
            taskViewModel.project = taskProject
            // An empty result path means only the source exists; this flag hides the compare and
            // result buttons and picks the thumbnail source.
            hasResultVideo = taskProject.task.resultVideoPath.isNotEmpty()
        }
        binding = ActivityPreviewTaskBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupImmersiveMode(binding.topBar)

        lifecycleScope.launch {
            taskViewModel.processingFlow.collect {
                if (isPlaying) {
                    pausePlayback()
                }
            }
        }
        // Play state, progress cursor and compare (the source while the compare button is held).
        lifecycleScope.launch { LaunchCollectorCoroutine2(this@PreviewTaskActivity).run() }

        // Posted so the container has its laid-out size. One factor scales the texture view so its
        // larger side relative to the container fills it, keeping the aspect ratio. For example,
        // 300x600 in 1080x1920 gives the ratios 0.278 and 0.3125 and the factor 0.3125, which
        // yields 960x1920; the right and bottom margins scale the same way.
        binding.previewContainer.post(Runnable {
            binding.textureView.apply {
                val displaySize = layoutParams as ViewGroup.MarginLayoutParams
                val wRatio: Float = displaySize.width / binding.previewContainer.width.toFloat()
                val hRatio: Float = displaySize.height / binding.previewContainer.height.toFloat()
                val maxRatio = wRatio.coerceAtLeast(hRatio)
                displaySize.width = (displaySize.width / maxRatio).roundToInt()
                displaySize.height = (displaySize.height / maxRatio).roundToInt()
                displaySize.rightMargin = (displaySize.rightMargin / maxRatio).roundToInt()
                displaySize.bottomMargin = (displaySize.bottomMargin / maxRatio).roundToInt()
                layoutParams = displaySize
            }
        })
        // The seek track's width, once laid out, scales the cursor and the drag-to-seek.
        binding.previewContainer.post(ApplyTask(this, 1))

        videoPlayer.listener = PreviewTaskListener(this)
        videoPlayer.bindTextureView(binding.textureView)
        // When present, the result texture is allocated before the source texture.
        if (hasResultVideo) {
            resultPlayerId = videoPlayer.allocateTextureId(
                taskViewModel.task.resultVideoPath
            ).toInt()
        }
        videoPlayerId = videoPlayer.allocateTextureId(
            taskViewModel.task.videoPath
        ).toInt()

        binding.compareButton.visibility = if (hasResultVideo) View.VISIBLE else View.INVISIBLE
        binding.resultButton.visibility = if (hasResultVideo) View.VISIBLE else View.INVISIBLE

        val thumbnailView: ThumbnailView = binding.thumbnailView
        // Thumbnails come from the result video when there is one, otherwise from the source.
        thumbnailView.loadThumbnails(taskViewModel.task.run {
            if (hasResultVideo) {
                resultVideoPath
            }
            else {
                videoPath
            }
        }, ValueCallback.PREVIEW_INSTANCE)

        binding.thumbnailView.post {
            binding.thumbnailView.refresh()
        }
        binding.tickView.setOnTouchListener(PreviewSeekTouchListener(this))

        binding.closeButton.setOnClickListener(DismissClickListener(this, 5))
        binding.resultButton.setOnClickListener(MultiActionClickListener(this, 4))
        binding.actionButton.setOnClickListener(ActionClickListener(this, 5))
        binding.compareButton.setOnTouchListener(PreviewTouchListener(this))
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
        // Returns without redrawing while the processing flow holds true.
        if (taskViewModel.processingFlow.value) {
            return
        }
        videoPlayer.requestRedraw()
    }

    fun pausePlayback() {
        // Only flushes the drawer while the processing flow holds true.
        if (!taskViewModel.processingFlow.value) {
            return
        }
        videoPlayer.flushPending()
    }

}
