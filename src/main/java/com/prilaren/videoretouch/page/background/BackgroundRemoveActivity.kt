/*
 * Hosts a screen that plays a chosen media item on a canvas, with a seekbar, a horizontal color
 * list and buttons routed to numbered click-listener classes. onCreate reads the "media"
 * parcelable, binds views to the view model, attaches the player surface, sets its listener and
 * data source, then prepares the view model in a coroutine before starting a collector. The player
 * listener feeds readiness, restart and throttled progress back to the seekbar and view model.
 * onStop and onDestroy pause rendering when it is on, finish the session and release the player,
 * cancelling any export whose state is not 3.
 */
package com.prilaren.videoretouch.page.background

import app.ui.BackgroundColorAdapter
import app.background.collect.ActionClickListener
import app.background.collect.NavigationClickListener
import app.background.collect.launchCollector
import app.dialog.AgreementClickListener
import app.dialog.MainActionClickListener2
import app.dialog.ViewClickHandler
import app.page.actions.ClickHandler
import peltarex.TouchHandler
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

    @get:JvmName("viewModelValue") val viewModel: BackgroundRemoveViewModel by viewModels()
    lateinit var binding: ActivityBackgroundRemoveBinding

    val colorAdapter by lazy { BackgroundColorAdapter(viewModel) }
    @JvmField val player = VideoPlayer()
    @JvmField val exportSession = lazy { ExportSession(player) }
    /**
     * Reading this property forces the exportSession lazy, so its first access, possibly in
     * onStop, builds an ExportSession around player.
     */
    private val peopleController by exportSession
    lateinit var media: MediaItem
    @JvmField var exportTask: ExportPipeline? = null

    fun getViewModel(): BackgroundRemoveViewModel = viewModel
    /**
     * The play button's selected state doubles as the mode flag, so the player is resumed or
     * paused only when the mode actually changes, and repeated calls with the same value do
     * nothing.
     */
    fun setPeopleMode(mode: Boolean) {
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
        // Any missing intent, extras or "media" entry throws here, so the screen cannot open
        // without that parcelable.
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
            AgreementClickListener(this, 1).onClick(it)
        }

        binding.ivCompare.setOnTouchListener { _, event ->
            TouchHandler(this, 1).onTouch(binding.ivCompare, event)
        }
        binding.ivNone.setOnClickListener {
            ActionClickListener(this, 0).onClick(it)
        }
        binding.ivUndo.setOnClickListener {
            MainActionClickListener2(this, 1).onClick(it)
        }
        binding.ivRedo.setOnClickListener {
            NavigationClickListener(this, 0).onClick(it)
        }
        binding.ivPlay.setOnClickListener {
            ViewClickHandler(this, 3).onClick(it)
        }
        binding.ivBackgroundRemove.setOnClickListener {
            ClickHandler(this, 4).onClick(it)
        }

        window.navigationBarColor = Color.parseColor("#111827")

        binding.flCanvas.setViewModel(viewModel)
        // Posting defers the check to a later pass of the UI thread, after the canvas is attached,
        // and the remove button shows only when a video size is known.
        binding.flCanvas.post {
            binding.ivBackgroundRemove.isVisible = binding.flCanvas.getVideoSize() != null
        }
        binding.videoSeekbar.viewModel = viewModel
        binding.rvColor.adapter = colorAdapter
        binding.rvColor.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        player.attachSurfaceView(binding.flCanvas.getSurfaceView())
        // videoDrawerListener is a property set during construction, so it is already non-null
        // here even though it is declared further down.
        player.playbackListener = videoDrawerListener
        player.setDataSource(media.path)

        lifecycleScope.launch {
            viewModel.prepare(media)
            // The collector starts only after viewModel.prepare(media) has returned inside this
            // coroutine.
            launchCollector(this@BackgroundRemoveActivity)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        player.release()
        exportTask?.run {
            // An export in state 3 is left alone, and an export in any other state is cancelled.
            if (state != 3) {
                cancel()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        viewModel.resetLoading()
        setPeopleMode(false)
        peopleController.postFinish()
    }

    private val videoDrawerListener = object : w_2 {

        // Starting at 0 lets the first progress callback through.
        private var lastUpdateMillis = 0L

        override fun L(ready: Boolean) {
            lifecycleScope.launch {
                if (ready) {
                    // On readiness the seekbar gets the player's timestamp as its duration and
                    // queues thumbnail loading from offset 0, and otherwise a not-supported toast
                    // is shown.
                    binding.videoSeekbar.duration = player.getTimestamp()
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
                // T sends the player back to position 0.
                player.seekTo(0)
            }
        }

        override fun k(timestamp: Long, position: Long, duration: Long) {
            // Throttle progress updates to at most one every 40 ms
            val curMillis: Long = System.currentTimeMillis()
            // With one update accepted at 1000 ms, a callback at 1030 ms is dropped and one at
            // 1045 ms goes through.
            if (curMillis - lastUpdateMillis < 40) {
                return
            }
            lastUpdateMillis = curMillis
            lifecycleScope.launch {
                viewModel.setSeekPosition(position)
            }
        }
    }

    companion object {
        // Java callers reach the companion's functions through this static field.
        @JvmField
        val companion: Companion = this

        /**
         * The file name is the video path with each separator, ":" and "." passed through
         * replaceChars, then "_cutout_" and the index, so index 2 ends in "_cutout_2.png" under
         * cutoutDir.
         */
        fun buildCutoutPath(cutoutDir: String, videoPath: String, index: Int): String {
            return "$cutoutDir${File.separator}${
                videoPath.replaceChars(File.separator).replaceChars(":").replaceChars(".")
            }_cutout_$index.png"
        }
    }
}
