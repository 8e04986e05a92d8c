package com.prilaren.videoretouch.page.background

import app.ui.BackgroundColorAdapter
import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.fragment.app.w_2
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import ui.BaseActivity
import com.hugelettuce.video.retouch.R
import app.background.collect.BackgroundRemoveViewModel
import databinding.ActivityBackgroundRemoveBinding
import java.io.File
import kotlinx.coroutines.launch
import app.album.AlbumMedia as MediaItem
import strings.replaceChars
import thumbnail.ThumbnailLoadTask
import app.media.ToastUtil
import app.media.export.ExportPipeline
import app.media.export.ExportSession
import app.media.export.VideoPlayer

class BackgroundRemoveActivity : BaseActivity() {

    val viewModel: BackgroundRemoveViewModel by viewModels()
    lateinit var binding: ActivityBackgroundRemoveBinding

    private val colorAdapter by lazy { BackgroundColorAdapter(viewModel) }
    val player = VideoPlayer()
    private val peopleController by lazy { ExportSession(player) }
    private lateinit var media: MediaItem
    var exportTask: ExportPipeline? = null

    fun getViewModel(): BackgroundRemoveViewModel = viewModel
    fun setPeopleMode(mode: Boolean) {
        // Playback render is only resumed or paused when the mode actually changes, so repeated
        // calls with the same value do nothing.
        if (binding.ivPlay.isSelected != mode) {
            binding.ivPlay.isSelected = mode
            if (mode) {
                player.resumeRender()
            } else {
                player.pauseRender()
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBackgroundRemoveBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The screen needs a "media" parcelable in the launching intent; without one these
        // non-null assertions throw and creation fails.
        media = intent!!.extras!!.getParcelable("media")!!

        setupImmersiveMode(binding.ivBack)

        binding.rlTabPeople.setOnClickListener {
            viewModel.switchPeopleMode(true)
        }

        binding.rlTabColor.setOnClickListener {
            viewModel.switchPeopleMode(false)
        }

        binding.ivBack.setOnClickListener {
            finish()
        }

        binding.ivExport.setOnClickListener {
            viewModel.exportVideo()
        }

        binding.ivCompare.setOnTouchListener { _, event ->
            binding.flCanvas.onCompareTouch(event)
        }
        binding.ivNone.setOnClickListener {
            viewModel.clearBackgroundColor()
        }
        binding.ivUndo.setOnClickListener {
            binding.flCanvas.undo()
        }
        binding.ivRedo.setOnClickListener {
            binding.flCanvas.redo()
        }
        binding.ivPlay.setOnClickListener {
            viewModel.switchPlay()
        }
        binding.ivBackgroundRemove.setOnClickListener {
            viewModel.switchCutoutMode()
        }

        window.navigationBarColor = Color.parseColor("#111827")

        binding.flCanvas.setViewModel(viewModel)
        // The video size is only known after the canvas has been laid out, so the cutout button's
        // visibility is set in a posted task.
        binding.flCanvas.post {
            binding.ivBackgroundRemove.isVisible = binding.flCanvas.getVideoSize() != null
        }
        binding.videoSeekbar.setViewModel(viewModel)
        binding.rvColor.adapter = colorAdapter
        binding.rvColor.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        // The surface must be attached and the listener set before the data source, so the
        // readiness callback finds both in place.
        player.attachSurfaceView(binding.flCanvas.getSurfaceView())
        player.playbackListener = videoDrawerListener
        player.setDataSource(media.path)

        lifecycleScope.launch {
            viewModel.prepare(media)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released before the export task is checked, so its surface and decoder are
        // freed even when the export keeps running.
        player.release()
        exportTask?.run {
            // Any export task still running when the screen is destroyed is cancelled; a task
            // whose state is 3 is left alone.
            if (state != 3) {
                cancel()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        viewModel.resetLoading()
        // Leaving the screen always stops rendering and ends the people session, so nothing draws
        // while the activity is hidden.
        setPeopleMode(false)
        peopleController.postFinish()
    }

    private val videoDrawerListener = object : w_2 {

        private var lastUpdateMillis = 0L

        override fun L(ready: Boolean) {
            lifecycleScope.launch {
                if (ready) {
                    // Once the video is ready, the seekbar gets the length and the thumbnail strip
                    // starts loading from index 0.
                    binding.videoSeekbar.setDuration(player.getTimestamp())
                    binding.videoSeekbar.thumbnailView.post(
                        ThumbnailLoadTask(
                            binding.videoSeekbar,
                            media.path,
                            0
                        )
                    )
                } else {
                    ToastUtil.showToast(R.string.view_not_supported)
                }
            }
        }

        override fun T() {
            lifecycleScope.launch {
                // Playback restarts from the beginning each time it reaches the end.
                player.seekTo(0)
            }
        }

        override fun k(timestamp: Long, position: Long, duration: Long) {
            // Throttle progress updates to at most one every 40 ms
            val curMillis: Long = System.currentTimeMillis()
            if (curMillis - lastUpdateMillis < 40) {
                return
            }
            lastUpdateMillis = curMillis
            lifecycleScope.launch {
                binding.videoSeekbar.setProgress(position)
            }
        }
    }

    companion object {
        /**
         * Separators, colons and dots in the video path are passed through replaceChars, so the
         * whole path becomes one file name inside cutoutDir, ending in "_cutout_<index>.png".
         */
        fun buildCutoutPath(cutoutDir: String, videoPath: String, index: Int): String {
            return "$cutoutDir${File.separator}${
                videoPath.replaceChars(File.separator).replaceChars(":").replaceChars(".")
            }_cutout_$index.png"
        }
    }
}
