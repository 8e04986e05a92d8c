/*
 * Runs a demo of the remove feature on a bundled video. onCreate inflates the binding, fetches the
 * demo clip, attaches the preview host to the surface view and wires the listeners. The playback
 * callback feeds progress and canvas visibility into the shared view model. When a frame arrives
 * while a capture is pending for the current media, it clears the pending id and posts a crop pass
 * that returns the full frame as a bitmap.
 */
package com.prilaren.videoretouch.page.peltarex

import app.page.actions.ClickHandler as RemoveClickListener
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.w_2
import androidx.lifecycle.lifecycleScope
import ui.BaseActivity
import app.dialog.ToolbarClickListener as BackClickListener
import app.dialog.LoadingDialog
import common.RedoClickListener
import databinding.ActivityAiEraseDemoBinding
import peltarex.PeltaRexViewModel
import peltarex.BitmapCallback
import peltarex.CaptureResultHandler
import peltarex.TouchHandler as CompareTouchListener
import peltarex.NavClickListener as CreditClickListener
import peltarex.DemoInitAction
import peltarex.DemoSeekbarListener
import peltarex.DemoPageSelectAction as DemoVideoReadyCallback
import peltarex.PeltaRexLaunchCollector
import erase.UndoClickListener
import app.filter.FilterStateUpdater
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import listeners.PlayClickListener
import app.data.ProCardManager
import app.data.FileCache as ResourceManager
import app.media.export.PreviewHost
import tasks.LayoutReadyTask

class PeltaRexDemoActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any view is touched; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var r: ActivityAiEraseDemoBinding
    val viewModel: PeltaRexViewModel by viewModels()
    val previewHost = PreviewHost()
    val loadingDialog: LoadingDialog by lazy { LoadingDialog(this) }

    /**
     * The demo clip's fixed size, which its media item carries.
     */
    val demoWidth = 1668
    val demoHeight = 1586

    /**
     * Set as the preview host's playback listener in onCreate; each override only changes view
     * model state or the preview position.
     */
    val playbackCallback = object : w_2 {
        override fun w() {
            viewModel.hideCanvasState.update { true }
        }

        // Copies the preview host's timestamp and frame interval into the view model, then seeks
        // back to position 0.
        override fun T() {
            viewModel.totalScale = previewHost.getTimestamp()
            viewModel.currentDuration = previewHost.frameIntervalMicros()
            previewHost.seekTo(0)
        }

        // Held per callback object and starts at 0, so the first progress call always passes the
        // 40 ms check.
        private var lastUpdateTime = 0L
        override fun k(time: Long, startTime: Long, endTime: Long) {
            // 每 40ms 最多刷新一次
            val nowTime = System.currentTimeMillis()
            // Calls at 1000, 1020 and 1045 ms: 1000 passes, 1020 is dropped (20 < 40) and 1045
            // passes (45 ms). Dropped times are not replayed later.
            if (nowTime - lastUpdateTime < 40) return
            lastUpdateTime = nowTime
            lifecycleScope.launch(block = PeltaRexDrawerSeekCoroutine(this@PeltaRexDemoActivity, time))
        }

        override fun Z(time: Long) {
            viewModel.setProgress(time, false)
        }

        override fun i() {
            viewModel.hideCanvasState.update { false }
        }

        override fun e(timestamp: Long) {
            // Negative timestamps return before the capture check, so a pending capture stays
            // pending for a later frame.
            if (timestamp < 0) return
            // A frame is captured only when a capture is pending for the current media.
            // Resetting it to 0 stops later frames from capturing again.
            if (viewModel.captureMediaId == viewModel.currentMediaId) {
                viewModel.captureMediaId = 0
                previewHost.updateTexture(false)
                applyCropFilter(this@PeltaRexDemoActivity)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before the edit layout and canvas are bound to the view model below.
        viewModel.keepFirstOnly = true
        r = ActivityAiEraseDemoBinding.inflate(layoutInflater)
        setContentView(r.root)
        setupImmersiveMode(r.rlTopBar)
        // Runs in lifecycleScope, so the collector is cancelled when the activity is destroyed.
        lifecycleScope.launch { with(PeltaRexLaunchCollector) { this@PeltaRexDemoActivity.launchCollector() } }
        r.apply {
            editLayout.setup(viewModel)
            canvasView.setViewModel(viewModel)
            // Posted to the container's queue, so the task runs after onCreate returns rather than
            // during it.
            rlContainer.post(LayoutReadyTask(this@PeltaRexDemoActivity, 2))
            previewHost.playbackListener = playbackCallback
            previewHost.attachSurfaceView(svVideo)
            ResourceManager.fetchFile("res/demo/demo_origin_new.mp4", DemoVideoReadyCallback(this@PeltaRexDemoActivity))
            videoSeekbarLayout.seekListener = DemoSeekbarListener(this@PeltaRexDemoActivity)
            editLayout.captureListener = DemoInitAction(this@PeltaRexDemoActivity)
            canvasView.bindTransformView(vCanvasTouchMask, rlContainer)
            videoSeekbarLayout.r.ivPlay.setOnClickListener(PlayClickListener(this@PeltaRexDemoActivity, 2))
            ivBack.setOnClickListener(BackClickListener(this@PeltaRexDemoActivity, 1))
            ivUndo.setOnClickListener(UndoClickListener(this@PeltaRexDemoActivity, 0))
            ivRedo.setOnClickListener(RedoClickListener(this@PeltaRexDemoActivity, 1))
            rlCredit.setOnClickListener(CreditClickListener(this@PeltaRexDemoActivity, 0))
            tvRemove.setOnClickListener(RemoveClickListener(this@PeltaRexDemoActivity, 3))
            ivCompare.setOnTouchListener(CompareTouchListener(this@PeltaRexDemoActivity, 0))
        }
    }

    /**
     * Render is paused before the view model is released.
     */
    override fun onDestroy() {
        super.onDestroy()
        previewHost.pauseRender()
        viewModel.release()
    }

    override fun onPause() {
        super.onPause()
        pausePreview()
    }

    override fun onResume() {
        super.onResume()
        // Credits are refreshed on every resume, including the first one after onCreate.
        ProCardManager.refreshCredits()
    }

    // Playback stops before a remove starts, so the mask matches the frame on screen.
    fun prepareRemove() = pausePreview()

    fun pausePreview() {
        // Does nothing unless hideCanvasState is true; the callback sets it in w() and clears it
        // in i().
        if (viewModel.hideCanvasState.value) {
            previewHost.pauseRender()
        }
    }

    companion object {
        // 在滤镜的渲染线程上提交按视频尺寸的处理任务
        @JvmStatic
        fun applyCropFilter(activity: PeltaRexDemoActivity) {
            val resultHandler = CaptureResultHandler(activity)
            // The crop rectangle covers the whole media frame. For a 1668x1586 media it is Rect(0,
            // 0, 1668, 1586).
            val width = activity.viewModel.media.width
            val height = activity.viewModel.media.height
            // A new pass is created on each call; the result reaches CaptureResultHandler through
            // BitmapCallback.
            val cropFilter = activity.previewHost.createPass()
            val cropRect = Rect(0, 0, width, height)
            activity.previewHost.postRender(
                FilterStateUpdater(
                    cropFilter,
                    BitmapCallback(resultHandler),
                    cropRect,
                ),
            )
        }

        @JvmStatic
        fun updateRemoveVisibility(activity: PeltaRexDemoActivity) {
            // The button is visible while processing or when any flag is selected. Flags [false,
            // true] give VISIBLE. No flags and no processing give INVISIBLE, which keeps the
            // button's layout space.
            val showRemove = activity.viewModel.run {
                isProcessing.value || selectedFlags.contains(true)
            }
            activity.r.tvRemove.visibility = if (showRemove) View.VISIBLE else View.INVISIBLE
        }
    }
}
