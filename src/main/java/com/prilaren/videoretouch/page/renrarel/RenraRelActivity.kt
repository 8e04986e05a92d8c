/*
 * Runs a video editing screen: the media item passed in the intent is played by a PlayerEngine
 * onto the canvas surface, and playback and timeline events are passed to RenraRelViewModel.
 * onCreate reads the "media" extra first, because the player's data source and the seek bar's data
 * both use its path. When the player listener gets true, it loads the seek bar with the video's
 * duration and colored markers, then adds a frame spanning that duration. onStop pauses playback
 * and calls postFinish on the export session, and onDestroy frees the seek bar's thumbnails and
 * marker bitmaps.
 */
package com.prilaren.videoretouch.page.renrarel

import android.graphics.Color
import android.os.Bundle
import androidx.activity.viewModels
import androidx.fragment.app.w_2
import androidx.lifecycle.lifecycleScope
import com.hugelettuce.video.retouch.R
import com.prilaren.videoretouch.bean.seekbar.MantleInfoBean
import com.prilaren.videoretouch.bean.seekbar.MarkColorBean
import com.prilaren.videoretouch.view.MantleView
import com.prilaren.videoretouch.view.VideoSeekBar
import cpu.CpuInfo
import databinding.ActivityFastEraseBinding
import app.dialog.TutorialDialog
import app.dialog.EraseClickListener
import app.dialog.VipDialogClickListener
import edit.FrameModelCopier
import app.media.export.ExportSession
import app.media.export.PlayerEngine
import erase.MaskTouchListener
import app.renrarel.RenraRelTouchListener
import app.renrarel.RenraRelViewModel
import app.renrarel.launchCollector
import kotlinx.coroutines.launch
import app.album.AlbumMedia as MediaItem
import app.data.AppStatePrefs
import ui.BaseActivity
import app.media.BitmapDecoder
import app.media.ToastUtil

class RenraRelActivity : BaseActivity() {
    lateinit var binding: ActivityFastEraseBinding
    lateinit var media: MediaItem
    val viewModel: RenraRelViewModel by viewModels()

    /**
     * One engine is shared by onCreate, the playback listener, updatePlayButton, onStop and
     * onDestroy.
     */
    @JvmField val player: PlayerEngine = PlayerEngine()

    /**
     * Lazy, so the ExportSession is built on first access; onStop reads value, which creates it
     * there if nothing touched it earlier.
     */
    @JvmField val timelineDelegate = lazy { ExportSession(player) }

    // Step count chosen from the device's performance rank and level
    @JvmField val seekStepCount = run {
        val rank = CpuInfo.getRank()
        val level = CpuInfo.getLevel()
        // Ranks 1–2 give 10, rank 3 gives 5, rank 4 gives 3; any other rank falls back to level,
        // e.g. rank 0 with level 7 gives 5 and with level 9 gives 10.
        return@run when (rank) {
            1, 2 -> {
                10
            }

            3 -> {
                5
            }

            4 -> {
                3
            }

            else -> if (level >= 8) 10 else if (level >= 6) 5 else 3
        }
    }

    private val tutorialDialogDelegate = lazy {
        return@lazy TutorialDialog(
            this, listOf("res/tutorial/dialog/tutorial_fast_eraser_en.mp4"),
            listOf(R.drawable.tutorial_fast_eraser_en), listOf(R.string.dialog_tutorial_fast_erase_text)
        )
    }

    val tutorialDialog get() = tutorialDialogDelegate.value

    /**
     * Installed as the player's playbackListener in onCreate; its handlers launch work in
     * lifecycleScope so view and view model updates run on the main thread.
     */
    private val videoDrawerListener = object : w_2 {
        private var lastSeekTime = 0L

        override fun L(value: Boolean) {
            lifecycleScope.launch {
                // On true, the seek bar gets the duration before setData loads five color/icon
                // marker pairs, and only then is a frame added covering the full duration; on
                // false, a not-supported toast is shown instead.
                if (value) {
                    binding.seekbar.duration = player.getDuration()
                    binding.seekbar.setData(
                        media.path, listOf(
                            MarkColorBean("#925FFF", "fast_eraser_video_icon_pop_4.png"),
                            MarkColorBean("#FFDFFF", "fast_eraser_video_icon_pop_1.png"),
                            MarkColorBean("#6B8CFF", "fast_eraser_video_icon_pop_5.png"),
                            MarkColorBean("#A796FF", "fast_eraser_video_icon_pop_3.png"),
                            MarkColorBean("#EF8CFF", "fast_eraser_video_icon_pop_2.png")
                        )
                    )
                    viewModel.addFrame(player.getDuration())
                } else {
                    ToastUtil.showToast(R.string.view_not_supported)
                }
            }
        }

        override fun k(seekStartTime: Long, seekEndTime: Long, seekDurationUs: Long) {
            // Handle at most one progress update every 40 ms
            val curTime = System.currentTimeMillis()
            // With updates at 1000, 1030 and 1045 ms, the 1030 one is dropped (30 < 40) and 1045
            // is handled; lastSeekTime starts at 0, so the first update always passes.
            if (curTime - lastSeekTime < 40L) {
                return
            }
            lastSeekTime = curTime

            lifecycleScope.launch {
                // Only seekEndTime is used; both calls run in order inside one coroutine.
                viewModel.setCurrentTime(seekEndTime)
                viewModel.deselectIfOutOfRange()
            }
        }

        override fun Z(oldPosition: Long) {
        }

        override fun T() {
            // Playback is sent back to position 0.
            lifecycleScope.launch {
                player.seekTo(0L)
            }
        }
    }

    private val seekBarListener = object : VideoSeekBar.SeekBarCallback {
        override fun onPoleTouched() {
            viewModel.stopEditing()
        }

        override fun onMantleTap(mantleInfoBean: MantleInfoBean) {
            val id = mantleInfoBean.id
            // Negative ids are ignored; the copy happens only when the id matches a frame and a
            // frame is currently selected.
            if (id >= 0) {
                viewModel.deselectIfOutOfRange()
                val model = viewModel.findFrameById(id)
                if (model != null) {
                    viewModel.selectedFrame?.let { FrameModelCopier.copy(it, model) }
                }
            }
        }

        override fun onMantleChanged(mantleInfoBean: MantleInfoBean) {
            if (mantleInfoBean.id >= 0) {
                // The new start and end times are written to a copy of the found frame, and that
                // copy is handed to replaceFrame, so the found object itself is left unchanged.
                viewModel.findFrameById(mantleInfoBean.id)?.apply {
                    copy().apply {
                        startTime = mantleInfoBean.startTime
                        endTime = mantleInfoBean.endTime
                    }.also { viewModel.replaceFrame(it) }
                }
            }
        }

        override fun onMantleDragStart(mantleInfoBean: MantleInfoBean) {
            viewModel.stopEditing()
            viewModel.updateSelectedFrame()
        }

        override fun onMantleDragEnd(mantleInfoBean: MantleInfoBean) {
            viewModel.selectFrame(mantleInfoBean.id)
        }

        override fun onSeek(seekTime: Long) {
            viewModel.seekTo(seekTime)
        }

        override fun onSeekFinished() {

        }
    }

    fun updatePlayButton(play: Boolean) {
        // Acts only when the requested state differs from the button's selected state, so repeated
        // calls with the same value do not resume or pause rendering again.
        if (binding.play.isSelected != play) {
            binding.play.isSelected = play
            if (play) {
                player.resumeRender()
            } else {
                player.pauseRender()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFastEraseBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupImmersiveMode(binding.back)

        // Both the extras and the "media" parcelable are required; either being null throws a
        // NullPointerException here.
        media = intent.extras!!.getParcelable("media")!!
        player.attachSurfaceView(binding.canvas.surfaceView)
        player.playbackListener = videoDrawerListener
        player.setDataSource(media.path)

        binding.seekbar.callback = seekBarListener

        window.navigationBarColor = Color.parseColor("#111827")
        binding.canvas.setViewModel(viewModel)
        // Deferred with post, so the crop ratio is set after the current UI pass rather than
        // during onCreate.
        binding.canvas.post {
            viewModel.setCropRatio(media.width, media.height)
        }

        binding.compare.setOnTouchListener(RenraRelTouchListener(this))

        binding.play.setOnClickListener {
            // Sets isEditing to the opposite of the button's current selected state; this handler
            // does not change the button itself.
            viewModel.isEditing.value = !binding.play.isSelected
        }
        binding.back.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.addFrame.setOnClickListener(VipDialogClickListener(this, 2))
        binding.export.setOnClickListener(EraseClickListener(this, 3))
        binding.undo.setOnClickListener { viewModel.undo() }
        binding.redo.setOnClickListener { viewModel.redo() }

        binding.touchMaskCanvas.setOnTouchListener(
            MaskTouchListener(binding.canvas)
        )
        binding.tutorial.setOnClickListener { tutorialDialog.show() }

        lifecycleScope.launch {
            launchCollector(this@RenraRelActivity)
        }

        // The tutorial opens here only when consumeFlag returns true for this key.
        if (AppStatePrefs.consumeFlag("fast_erase_edit_first")) {
            tutorialDialog.show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        player.pauseRender()
        try {
            binding.seekbar.thumbnailView.release()
            // Each child is cast to MantleView; the inner try keeps one failed recycle from
            // stopping the loop, while a failed cast or release is caught by the outer try and
            // ends the cleanup.
            for (i in 0 until binding.seekbar.container.childCount) {
                val view = binding.seekbar.container.getChildAt(i) as MantleView
                try {
                    BitmapDecoder.recycleBitmap(view.mantleInfoBean.markBitmap)
                } catch (e: Exception) {

                }
            }
        } catch (e: Exception) {
        }
        // Reading tutorialDialog here creates the dialog if it was never opened.
        tutorialDialog.releasePlayer()
    }

    override fun onStop() {
        super.onStop()
        viewModel.stopEditing()
        // Passes false, so rendering pauses if the button was selected.
        updatePlayButton(!true)

        timelineDelegate.value.postFinish()
    }
}
