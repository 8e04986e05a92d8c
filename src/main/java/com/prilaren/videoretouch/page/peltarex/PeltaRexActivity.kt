/*
 * Runs a video erase editor that plays a chosen video through a compare drawer, lays a mask canvas
 * over it, and hosts a three-step guide tour and the action buttons. onCreate reads the media from
 * the intent, caches it in the view model, binds the layouts and calls selectMedia, which
 * allocates a player texture and posts a seek. The player listener writes progress and play state
 * back into the view model, and grabs the sought frame as a bitmap once its texture arrives.
 * updateMaskVisibility recomputes the remove button whenever the processing, erase-mode or working
 * flows emit. onDestroy releases the player, the view model, the tutorial player and the mask
 * bitmap.
 */
package com.prilaren.videoretouch.page.peltarex

import peltarex.PeltaRexTouchListener
import peltarex.PeltaRexViewModel
import peltarex.ClickHandler2 as GuideMaskClickListener
import peltarex.PeltaRexClickListener as GuideNextClickListener
import peltarex.MaskBitmapHandler
import peltarex.LaunchCollectorCoroutine
import peltarex.ReselectDialogAction
import peltarex.SeekbarListener
import analytics.AppContext
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Pair
import android.view.View
import android.widget.RelativeLayout
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.hugelettuce.video.retouch.R
import com.prilaren.videoretouch.App
import common.CreditClickListener
import common.DismissClickListener
import app.data.AppStatePrefs
import app.data.ProCardManager
import databinding.ActivityAiEraseBinding
import app.dialog.ActionClickListener
import app.dialog.MultiActionClickListener
import app.dialog.PageActionClickListener
import app.dialog.PageActionClickListener2
import app.dialog.PageClickListener
import app.dialog.LoadingDialog as PicEraseEditor
import app.dialog.ProcessingDialog
import app.dialog.SharePeltaRexClickListener
import app.dialog.TutorialDialog
import app.filter.FrameDeliveryTask
import app.filter.LookupFilter as FrameReader
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.album.AlbumMedia as MediaItem
import app.notice.NoticeDialogHolder
import ui.BaseActivity
import app.media.BitmapDecoder
import app.media.ScreenUtil
import app.media.export.CompareVideoDrawer
import app.media.export.SeekTask
import geometry.PointDistance

class PeltaRexActivity : BaseActivity() {

    companion object {
        /**
         * First guide step, passed to showGuideStep when the first-run guide is shown.
         */
        const val INITIAL_INDEX = 0
        const val COMPANION_ID = 0
    }

    val viewModel by viewModels<PeltaRexViewModel>()
    /**
     * Owns one texture per selected media; frame grabs, seeks and texture frees are handed to it
     * through post instead of being called directly.
     */
    @JvmField val player = CompareVideoDrawer()
    lateinit var binding: ActivityAiEraseBinding
    var animator: ValueAnimator? = null
    val canvasHelper by lazy { PicEraseEditor(this) }
    val controller by lazy {
        ProcessingDialog(this)
    }
    /**
     * The three lists are parallel: entry i of the videos, previews and texts make up one tutorial
     * page, so they must keep the same length and order.
     */
    @JvmField val tutorialDialog: Lazy<TutorialDialog> = lazy {
        val tutorialVideos = listOf(
            "res/tutorial/dialog/tutorial_ai_eraser_select_en.mp4",
            "res/tutorial/dialog/tutorial_ai_eraser_remove_en.mp4",
        )
        val tutorialPreviews = listOf(
            R.drawable.tutorial_ai_eraser_select_en,
            R.drawable.tutorial_ai_eraser_remove_en,
        )
        val tutorialTextList = listOf(
            R.string.dialog_tutorial_ai_erase_text1,
            R.string.dialog_tutorial_ai_erase_text2,
        )
        TutorialDialog(this, tutorialVideos, tutorialPreviews, tutorialTextList)
    }

    /**
     * Reads secondaryIndex and the media size when called, not when the task runs; a null bitmap
     * from the reader is dropped, so the callback simply never fires on a failed read.
     */
    fun grabFrame(callback: (Bitmap) -> Unit) {
        val index = viewModel.secondaryIndex
        val width = viewModel.media.width
        val height = viewModel.media.height
        val reader = player.primaryRenderer
        player.post(
            FrameDeliveryTask(
                reader, index, width, height, object : FrameReader.BitmapCallback() {
                    override fun accept(t: Bitmap?) {
                        if (t != null) {
                            callback.invoke(t)
                        }
                    }
                }
            )
        )
    }

    private val playerListener = object : CompareVideoDrawer.Listener() {

        // Wall-clock milliseconds of the last forwarded seek; starting at 0 lets the first seek
        // through.
        private var lastSeekTime = 0L

        override fun onReady() {
            viewModel.totalScale = player.getFirstFrameTime()
            viewModel.currentDuration = player.getFrameIntervalUs()
        }

        override fun onFrame(f: Long) {
            // Playback progress passes false here, where onSeek passes true.
            viewModel.setProgress(f, false)
        }

        override fun onTextureChanged(pair: Pair<Int, Boolean>) {
        }

        override fun onTextureFrame(timeUs: Long, index: Int) {
            val currentIndex = viewModel.getCurrentIndex()
            // Only the texture of the media being viewed is selected for display; frames for other
            // indices are ignored here.
            if (index == currentIndex) {
                player.selectTexture(currentIndex)
            }
            // captureMediaId holds the media id set by a seeking selectMedia; matching it to
            // currentMediaId means a frame grab is still pending for that media.
            if (timeUs >= 0 && viewModel.captureMediaId == viewModel.currentMediaId) {
                // Example: selectMedia(7, true) sets captureMediaId to 7 and indexByMediaId[7] to
                // 3; the first frame with timeUs >= 0 and index 3 clears the id and grabs exactly
                // once.
                val newIndex = viewModel.indexByMediaId[viewModel.currentMediaId]
                if (newIndex != null && index == newIndex) {
                    // Reset to 0 before grabbing, so later frames of the same media do not start
                    // another grab.
                    viewModel.captureMediaId = 0
                    grabFrame(MaskBitmapHandler(this@PeltaRexActivity))
                }
            }
        }

        override fun onPlay() {
            // hideCanvasState stays true while playing; pausePlayback reads it to decide whether
            // there is anything to stop.
            viewModel.hideCanvasState.update { true }
        }

        override fun onPause() {
            viewModel.hideCanvasState.update { false }
        }

        override fun onEnd() {
        }

        override fun onSeek(progressUs_: Long) {
            // at most one seek update every 40 ms
            val now = System.currentTimeMillis()
            // Example: seeks at 0, 25 and 50 ms after the last one forward the first, drop the 25
            // ms one (25 < 40) and forward the 50 ms one.
            if (now - lastSeekTime < 40) return
            lastSeekTime = now
            viewModel.setProgress(progressUs_, true)
        }
    }

    fun selectMedia(mediaCacheId: Long, isSeek: Boolean) {
        // An id missing from mediaCache leaves the current media and textures untouched.
        val media = viewModel.mediaCache[mediaCacheId] ?: return
        viewModel.currentMediaId = mediaCacheId
        viewModel.media = media
        if (isSeek) {
            viewModel.captureMediaId = mediaCacheId
        }
        // The previous secondary texture is freed unless it is also the primary one, which stays
        // allocated for comparison.
        if (viewModel.secondaryIndex != -1 && viewModel.secondaryIndex != viewModel.primaryIndex) {
            // Copied into a local first, because secondaryIndex is overwritten below before the
            // posted free runs.
            val secIndex = viewModel.secondaryIndex
            player.post(Runnable { player.unallocateTextureId(secIndex) })
        }
        // assign index
        val index = player.allocateTextureId(media.path)!!
        viewModel.indexByMediaId[mediaCacheId] = index
        viewModel.secondaryIndex = index
        // The first texture ever allocated becomes the primary and keeps that role on later
        // selections.
        if (viewModel.primaryIndex == -1) {
            viewModel.primaryIndex = index
        }
        // Seeks to the current texture time, or 0 without a texture manager; the resulting texture
        // frames drive onTextureFrame and any pending capture.
        player.post(SeekTask(player, player.textureManager?.timeUs ?: 0))
    }

    /**
     * Sizes the video surface and the mask canvas to the video's aspect ratio, centred in the
     * container.
     */
    fun setupEditSurfaceView(canvasView: View, container: View) {
        val rect = PointDistance.fitRect(
            container.width, container.height, viewModel.media.width.toFloat() / viewModel.media.height
        )
        // Both views get the same size and margins, so mask pixels line up with video pixels.
        for (view in listOf(binding.svVideo, canvasView)) {
            view.layoutParams = RelativeLayout.LayoutParams(rect.width(), rect.height()).apply {
                leftMargin = rect.left
                topMargin = rect.top
            }
        }
    }

    // Playback stops before a remove starts, so the mask matches the frame on screen.
    fun prepareRemove() = pausePlayback()

    // The guide's click listeners move to a step under this name.
    fun selectItem(i: Int) = showGuideStep(i)

    /**
     * Flushes only while playing, so calls made when already paused do nothing.
     */
    fun pausePlayback() {
        if (viewModel.hideCanvasState.value) {
            player.flushPending()
        }
    }

    /**
     * Positions matter: guideHiddenIndices refers to 0 top bar, 1 canvas, 2 seekbar, 3 edit
     * layout.
     */
    val guideViews by lazy {
        listOf(binding.vMaskTopBar, binding.vMaskCanvas, binding.vMaskSeekbar, binding.vMaskEdit)
    }
    /**
     * While true, updateMaskVisibility keeps the remove button hidden.
     */
    var guideShowing = false

    @SuppressLint("SetTextI18n", "ClickableViewAccessibility")
    fun showGuideStep(i: Int) {
        when (i) {
            // Only steps 0 to 2 are logged; the closing index logs nothing.
            0 -> AppContext.logEvent("编辑页_AI消除_指引_1", "1.1.0")
            1 -> AppContext.logEvent("编辑页_AI消除_指引_2", "1.1.0")
            2 -> AppContext.logEvent("编辑页_AI消除_指引_3", "1.1.0")
        }

        binding.editLayout.setMaskSwitchVisible(true)
        // Cleared on every step; step 1 turns it back on below.
        viewModel.setFullLoading(false)

        // An index equal to the step count (3) closes the tour: masks and bubble hidden, flag
        // cleared, remove button recomputed.
        if (i == guideHiddenIndices.size) {
            guideViews.forEach {
                it.visibility = View.INVISIBLE
            }
            binding.rlGuideLayout.visibility = View.INVISIBLE
            binding.editLayout.setBrushHighlightVisible(false)
            binding.editLayout.setMaskSwitchVisible(false)
            guideShowing = false
            updateMaskVisibility()
            return
        }
        // All masks are shown first and the step's listed ones hidden next, leaving a gap over the
        // area being explained.
        guideViews.forEach { maskView ->
            maskView.visibility = View.VISIBLE
            maskView.setOnClickListener(GuideMaskClickListener(this, i, 0))
        }
        binding.editLayout.setBrushHighlightVisible(false)
        // Example: i = 1 shows "2/3".
        binding.tvStep.text = "${i + 1}/${guideHiddenIndices.size}"

        for (index in guideHiddenIndices[i]) {
            guideViews[index].visibility = View.INVISIBLE
        }
        binding.tvNext.setOnClickListener(GuideNextClickListener(this, i))
        // Only the last step relabels the next button.
        if (i == guideHiddenIndices.size - 1) {
            binding.tvNext.text = App.contextHolder.getContext().getString(R.string.got_it)
        }

        binding.tvGuide.text =
            App.contextHolder.getContext().getString(guideTextIds[i])

        // 230 dp wide; -2 is WRAP_CONTENT for the height.
        val layoutParams = RelativeLayout.LayoutParams(ScreenUtil.dpToPx(230f), -2)
        when (i) {
            0 -> {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
                layoutParams.rightMargin = ScreenUtil.dpToPx(20f)
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.rl_middle)
                layoutParams.bottomMargin = ScreenUtil.dpToPx(20f)
            }

            1 -> {
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                layoutParams.addRule(RelativeLayout.ABOVE, R.id.video_seekbar_layout)
                layoutParams.bottomMargin = ScreenUtil.dpToPx(15f)
                viewModel.setFullLoading(true)
            }

            2 -> {
                // The last step hides the mask switch and highlights the brush instead.
                binding.editLayout.setMaskSwitchVisible(false)

                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
                layoutParams.rightMargin = ScreenUtil.dpToPx(20f)
                layoutParams.addRule(RelativeLayout.ABOVE, R.id.edit_layout)
                layoutParams.bottomMargin = ScreenUtil.dpToPx(20f)

                binding.editLayout.setBrushHighlightVisible(true)
            }
        }
        binding.rlGuideLayout.layoutParams = layoutParams
        binding.rlGuideLayout.visibility = View.VISIBLE
    }

    private val guideTextIds = listOf(
        R.string.activity_ai_erase_guide_text1,
        R.string.activity_ai_erase_guide_text2,
        R.string.activity_ai_erase_guide_text3
    )
    /**
     * Each inner list holds guideViews positions hidden for that step; the outer size is the step
     * count and must match guideTextIds. Example: step 1 hides canvas, seekbar and edit masks,
     * leaving only the top bar mask.
     */
    private val guideHiddenIndices = listOf(
        listOf(1, 3),
        listOf(1, 2, 3),
        listOf(1, 3)
    )

    fun updateMaskVisibility() {
        // The remove button shows only when there is something to remove (processing, or any
        // selected flag) and the editor is not erasing, not working and not in the guide.
        val showTouchMask_ = viewModel.isProcessing.value || viewModel.selectedFlags.contains(true)
        val isEraseMode_ = viewModel.isEraseMode.value
        val hideOp_ = viewModel.isWorking.value
        binding.tvRemove.visibility =
            if (showTouchMask_ && !isEraseMode_ && !hideOp_ && !guideShowing) View.VISIBLE else View.INVISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // parse media
        val m = if (Build.VERSION.SDK_INT >= 33) intent.getParcelableExtra(
            "media", MediaItem::class.java
        ) else intent.getParcelableExtra<MediaItem>(
            "media"
        )
        // Finishes before binding is inflated, which is why onDestroy checks isInitialized.
        if (m == null || m.path.isEmpty()) {
            finish()
            return
        }
        viewModel.media = m
        // The returned id is the key selectMedia looks up in mediaCache.
        viewModel.currentMediaId = viewModel.cacheMedia(m)
        viewModel.released = false

        binding = ActivityAiEraseBinding.bind(
            layoutInflater.inflate(R.layout.activity_ai_erase, null, false)
        )
        setContentView(binding.root)
        setupImmersiveMode(binding.rlTopBar)

        // Each flow re-runs the same visibility check; lifecycleScope cancels these collectors
        // when the activity is destroyed.
        lifecycleScope.launch {
            launch { viewModel.isProcessing.collect { updateMaskVisibility() } }
            launch { viewModel.isEraseMode.collect { updateMaskVisibility() } }
            launch { viewModel.isWorking.collect { updateMaskVisibility() } }
        }
        // The credit, processing-dialog and error-dialog collectors, started once the screen is.
        lifecycleScope.launch { LaunchCollectorCoroutine(this@PeltaRexActivity).run() }

        binding.videoSeekbarLayout.bindViewModel(viewModel)
        binding.editLayout.bindViewModel(viewModel)
        binding.canvasView.setViewModel(viewModel)

        // Posted so the container has been measured and its width and height are not zero.
        binding.rlContainer.post {
            setupEditSurfaceView(
                binding.canvasView, binding.rlContainer,
            )
        }

        player.listener = playerListener
        // The player gets the surface callbacks before selectMedia allocates the first texture.
        binding.svVideo.holder.addCallback(player.surfaceHolderCallback)
        // isSeek true marks the first media for a frame grab once its texture frame arrives.
        selectMedia(viewModel.currentMediaId, true)

        window.setNavigationBarColor(Color.parseColor("#111827"))
        binding.videoSeekbarLayout.seekListener = SeekbarListener(this)

        // One listener instance is shared by the edit layout and the canvas.
        val onCapture_ = ReselectDialogAction(this)
        binding.editLayout.captureListener = onCapture_
        binding.canvasView.captureListener = onCapture_
        binding.canvasView.bindTransformView(
            binding.vCanvasTouchMask, binding.rlContainer
        )
        binding.videoSeekbarLayout.r.ivPlay.setOnClickListener(ActionClickListener(this, 1))

        with(binding) {
            ivBack.setOnClickListener(PageActionClickListener(this@PeltaRexActivity, 2))
            ivExport.setOnClickListener(PageClickListener(this@PeltaRexActivity, 1))
            ivUndo.setOnClickListener(DismissClickListener(this@PeltaRexActivity, 2))
            ivRedo.setOnClickListener(MultiActionClickListener(this@PeltaRexActivity, 1))
            rlCredit.setOnClickListener(CreditClickListener(this@PeltaRexActivity, 2))
            tvRemove.setOnClickListener(PageActionClickListener2(this@PeltaRexActivity, 1))
            ivCompare.setOnTouchListener(PeltaRexTouchListener(this@PeltaRexActivity))

            ivTutorial.setOnClickListener(SharePeltaRexClickListener(this@PeltaRexActivity, 2))
        }

        if (AppStatePrefs.consumeFlag("fast_ai_edit_first")) {
            // Set before showGuideStep, which never sets it itself, so the remove button stays
            // hidden during the tour.
            guideShowing = true
            showGuideStep(INITIAL_INDEX)
        }

        AppContext.logEvent("编辑页_AI消除_进入", "1.0.0")
    }

    override fun onResume() {
        super.onResume()
        ProCardManager.refreshCredits()
        NoticeDialogHolder.Holder.INSTANCE.fetchNotice()
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen stops playback through the same check used before a remove.
        pausePlayback()
    }

    override fun onDestroy() {
        super.onDestroy()
        player.release()
        viewModel.release()
        // Reading value creates the dialog if it was never opened.
        tutorialDialog.value.releasePlayer()
        // The mask bitmap is recycled only when the layout was bound and a bitmap exists.
        if (::binding.isInitialized) binding.canvasView.maskBitmap?.let { BitmapDecoder.recycleBitmap(it) }
    }
}
