/*
 * Trims a picked video to a time range capped by a per-mode maximum. onCreate reads the media and
 * the mode from intent extras. It makes this activity the crop mantle view's callback and attaches
 * the preview host to the surface view with a playback listener. Drag and range events from the
 * mantle view pause playback, post the new range to the preview host and move the play pole.
 * Playback progress comes back through the listener and moves the pole. needsSeek links onPause
 * and onResume: while it is set, both post render tasks, and onResume also puts the pole at the
 * range start and clears the flag.
 */
package com.prilaren.videoretouch.page.peltarex

import android.os.Bundle
import android.view.View
import androidx.fragment.app.w_2
import androidx.lifecycle.lifecycleScope
import peltarex.CropLaunchCollector
import peltarex.DismissListener
import peltarex.PausePlaybackCallback
import peltarex.ValueCallback
import app.media.ViewFades
import ui.BaseActivity
import com.hugelettuce.video.retouch.R
import com.prilaren.videoretouch.view.mantle.CropMantleView
import app.data.AppStatePrefs
import app.data.ProCardManager
import databinding.ActivityCropVideoBinding
import app.dialog.MultiActionClickListener as ContinueClickListener
import app.dialog.PageActionClickListener
import app.dialog.TutorialDialog
import gesture.PlayPoleTouchListener
import kotlinx.coroutines.launch
import app.album.AlbumMedia as MediaItem
import app.media.export.ExportSession
import app.media.export.PreviewHost
import app.media.export.SetRangeTask
import tasks.PlayerActionTask
import common.DismissClickListener
import com.prilaren.videoretouch.page.vip.VipActivity
import util.RenderTask
import work.PlaybackTask

/**
 * Implements the mantle view callback, so drag and range events from the crop strip arrive in
 * onDragStart, onPositionChanged and onRangeChanged.
 */
class CropVideoActivity : BaseActivity(), CropMantleView.Callback {
    lateinit var binding: ActivityCropVideoBinding
    lateinit var media: MediaItem
    @JvmField var cropFunc = DEFAULT_FUNC
    /**
     * In microseconds: 30 * 1,000,000 is 30 s. onCreate overwrites it for cropFunc 0, 1 and 2, so
     * this default only remains for any other value.
     */
    @JvmField var maxDurationUs = 30 * 1000000L
    @JvmField var videoPlayer: ExportSession? = null
    /**
     * When true, onPause posts a PlaybackTask instead of resetting playback, and onResume replays.
     * Here it is only cleared, in onResume.
     */
    var needsSeek = false
    @JvmField val editorController = PreviewHost()
    /**
     * Lazy, so the dialog is only built if onCreate shows it, which happens only for mode 0.
     */
    val tutorialDialog by lazy {
        TutorialDialog(
            this,
            listOf("res/crop/trim_ai_eraser.mp4"),
            listOf(R.drawable.trim_ai_eraser),
            listOf(R.string.activity_ai_crop_tutorial1)
        ).apply {
            finalButtonTextRes = R.string.ok
            setOnDismissListener(DismissListener(this))
        }
    }

    companion object {

        const val DEFAULT_FUNC = 0

        const val COMPANION_ID = 0

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCropVideoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Non-null assertions make a launch without a parcelable "media" extra throw here.
        // getInt("func") returns 0 when the key is absent, which selects mode 0.
        media = intent!!.extras!!.getParcelable<MediaItem>("media")!!
        cropFunc = intent!!.extras!!.getInt("func")
        setupImmersiveMode(binding.rlTopBar)

        lifecycleScope.launch(block = CropLaunchCollector(this))

        binding.ivBack.setOnClickListener(PageActionClickListener(this, 3))

        binding.cropMantleView.apply {
            // Scaled by 1000 before it reaches the mantle view, e.g. 15000 becomes 15,000,000.
            duration = media.duration * 1000
            leftMark = binding.leftMark
            rightMark = binding.rightMark
            playPole = binding.ivPlayPole
            tvTime = binding.tvTime
            callback = this@CropVideoActivity
            playPole = binding.ivPlayPole
            playPole.setOnTouchListener(PlayPoleTouchListener(this))
        }

        binding.thumbnailView.loadThumbnails(media.path, ValueCallback(this, 0))

        binding.ivPlay.setOnClickListener(DismissClickListener(this, 3))

        binding.tvContinue.setOnClickListener(ContinueClickListener(this, 2))
        binding.llCredit.setOnClickListener { VipActivity.LAUNCHER.start(this) }

        binding.flContainer.post(RenderTask(this, 1))

        // 监听视频
        editorController.attachSurfaceView(binding.svVideo)
        editorController.playbackListener = videoListener
        editorController.setDataSource(media.path)

        // Each mode sets its own cap and info views, and only mode 0 shows the continue background
        // and credit entry. For example, mode 2 gives 20 * 60 * 1,000,000 = 1,200,000,000 µs,
        // which is 20 minutes.
        when (cropFunc) {
            0 -> {
                maxDurationUs = 30 * 1000000L
                binding.bContinueBg.visibility = View.VISIBLE
                binding.llCredit.visibility = View.VISIBLE
                binding.tvLengthToast.setText(R.string.activity_crop_video_length)
            }

            1 -> {
                maxDurationUs = 180 * 1000000L
                binding.tvBackgroundRemoveInfo.visibility = View.VISIBLE
                binding.tvLengthToast.setText(R.string.activity_background_remove_crop_length)
            }

            2 -> {
                maxDurationUs = 20 * 60 * 1000000L
                binding.tvRenraRelInfo.visibility = View.VISIBLE
                binding.tvLengthToast.setText(R.string.activity_crop_fast_erase_length)
            }
        }
        // Set after the when, so the strip gets the mode's cap, or the 30 s default for an
        // unmatched mode.
        binding.cropMantleView.maxLength = maxDurationUs

        if (cropFunc == 0) {
            // The tutorial can show only in mode 0, and only when consumeFlag returns true for
            // this key.
            if (AppStatePrefs.consumeFlag("ai_crop_video_first")) {
                tutorialDialog.show()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        editorController.pauseRender()
        // The safe call skips finishing when no export session was ever assigned.
        videoPlayer?.finishOnMain()
        binding.thumbnailView.release()
    }

    override fun onPause() {
        super.onPause()
        videoPlayer?.postFinish()
        // With needsSeek set, the play button's selected state is left as it is. Otherwise
        // resetPlayback pauses and deselects it.
        if (needsSeek) {
            editorController.postRender(PlaybackTask(editorController, PausePlaybackCallback, 4))
        } else {
            resetPlayback()
        }
    }

    override fun onResume() {
        super.onResume()

        ProCardManager.refreshCredits()

        if (needsSeek) {
            // Then the pole moves to the range start and the flag is cleared, so a later resume
            // does nothing here until needsSeek is set again.
            editorController.postRender(PlayerActionTask(editorController, 2))
            binding.cropMantleView.apply {
                updatePlayPole(startTime)
            }
            needsSeek = false
        }
    }

    fun updateCredit(credit: Int) {
        binding.tvCredit.text = getString(R.string.activity_ai_erase_credit, credit)
    }

    /**
     * Keeps the play button icon in step with the paused preview. It is shared by onPause and
     * onDragStart.
     */
    fun resetPlayback() {
        editorController.pauseRender()
        binding.ivPlay.isSelected = false
    }

    override fun onDragStart() {
        resetPlayback()
    }

    override fun onPositionChanged(time: Long) {
        editorController.updateFrameTime(time)
    }

    /**
     * Only user drags fade in the length toast. The full current start/end pair is always posted
     * as a SetRangeTask, and then the preview frame and the pole move to time.
     */
    override fun onRangeChanged(time: Long, fromUser: Boolean) {
        if (fromUser) {
            ViewFades.fadeIn(binding.tvLengthToast)
        }
        editorController.postRender(
            SetRangeTask(
                editorController,
                binding.cropMantleView.startTime,
                binding.cropMantleView.endTime
            )
        )
        editorController.updateFrameTime(time)
        binding.cropMantleView.updatePlayPole(time)
    }

    /**
     * Its callbacks run off the activity's state: one seeks to 0, one throttles progress into pole
     * updates, and one launches a crop re-apply coroutine.
     */
    val videoListener = object : w_2 {

        private var lastUpdate = 0L

        override fun T() {
            editorController.seekTo(0)
        }

        override fun k(
            w: Long,
            timeUs: Long,
            h: Long,
        ) {
            // Drops calls within 40 ms of the last accepted one. For example, calls at 0, 20 and
            // 45 ms update only at 0 and 45, because lastUpdate changes only on accepted calls.
            val now = System.currentTimeMillis()
            if (now - lastUpdate < 40) {
                return
            }
            lastUpdate = now

            // lifecycleScope runs the pole update on the main thread and drops it once the
            // activity is destroyed.
            lifecycleScope.launch(block = CropVideoDrawerSeekCoroutine(this@CropVideoActivity, timeUs))
        }

        override fun i() {
            lifecycleScope.launch(block = ReapplyCropSeekContinuation(this@CropVideoActivity))
        }
    }

}
