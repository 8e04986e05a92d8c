/*
 * Runs the album picker. A three-column media grid and an animated folder list feed items either
 * into an in-page preview player or on to the crop page. Playback events return through
 * videoDrawerListener, which writes the decoded frame size into pendingMedia. It then starts
 * playback, opens CropVideoActivity, or first down-scales a source whose long edge is 3840 or more
 * with GlExportEngine, behind a cancellable progress dialog. previewShown, controlsHidden and
 * transcoding are shared flags that pick the branch each callback and lifecycle step takes, and
 * onDestroy releases the player, encoder, running export, timer and adapter load tasks.
 */
package com.prilaren.videoretouch.page.album

import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.w_2
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import page.album.AlbumDirAdapter as DirAdapter
import page.album.AlbumAdapter as PhotoAdapter
import album.AlbumCancelClickListener
import album.AlbumDirViewModel
import album.AlbumItemActionListener
import app.dialog.NoOpClickListener as AlbumNoOpClickListener
import album.AlbumSeekListener
import album.AlbumTouchConsumer
import album.CancelTimerAndAddAction
import album.CountdownTickTimer
import album.ExpandHeightListener
import album.ExportDrawerListener
import album.GifExportCallback
import album.HeaderSpanSizeLookup
import album.ItemSelectedHandler
import album.LaunchCollectorCoroutine
import album.LayoutHeightListener
import album.LoadMediaCoroutine
import album.ScaleAnimatorListener
import analytics.AppContext as Analytics
import app.data.ProCardManager as BillingManager
import app.data.FilePaths
import databinding.ActivityAlbumBinding
import app.dialog.ActionClickListener
import app.dialog.AnimatorUpdateHandler
import app.dialog.LoadingDialog
import app.dialog.MainActionClickListener
import app.dialog.PageActionClickListener
import app.dialog.PageClickListener
import app.dialog.ProgressDialog
import app.dialog.ToolbarClickListener2
import app.dialog.VipEntryClickListener
import app.media.export.DemuxerOpenTask as DecodeTask
import app.media.export.ExportSession
import app.media.export.ExportStartTask
import app.media.export.GifEncoder
import app.media.export.GlExportEngine
import app.media.export.PreviewHost
import app.media.export.SetColorTask
import geometry.PointDistance as RectUtil
import app.album.AlbumMedia as MediaItem
import ui.BaseActivity
import app.media.PermissionHelper
import app.media.ToastUtil
import com.prilaren.videoretouch.page.peltarex.CropVideoActivity
import com.hugelettuce.video.retouch.R
import java.io.File
import java.util.ArrayList
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AlbumActivity : BaseActivity() {

    lateinit var binding: ActivityAlbumBinding
    lateinit var photoAdapter: PhotoAdapter
    lateinit var dirAdapter: DirAdapter
    /**
     * Whether the folder list is open; togglePanel reads it to choose between collapse and expand,
     * and flips it afterwards.
     */
    var panelExpanded = false
    /**
     * Feature id from the launch intent, 0 when absent; it sets the view model and adapter modes,
     * the grid's span lookup and the crop page's func extra.
     */
    var feature = 0
    /**
     * Encoder from the latest startExport call; the previous one is released before a new one is
     * made, and this one in onDestroy.
     */
    var encoder: GifEncoder? = null
    /**
     * True while the in-page preview is open; hidePreview clears it, and the playback callbacks
     * use it to choose between playing in place and leaving for the crop page.
     */
    var previewShown = false
    /**
     * Set by animateIn and cleared by hidePreview, so each scale animation runs once per open and
     * close rather than once per callback.
     */
    var controlsHidden = false
    /**
     * Item waiting for its clip to load; T() writes the decoded size into it and, for 4K sources,
     * replaces it with a copy that points at the down-scaled file.
     */
    var pendingMedia: MediaItem? = null
    /**
     * Set when a 4K down-scale starts; while it is true, onStop keeps the selection and onDestroy
     * cancels the export.
     */
    var transcoding = false
    /**
     * Countdown used during a down-scale; it is cancelled before a new one starts and on destroy,
     * so two never tick at once.
     */
    var timer: CountDownTimer? = null
    // Full height of the folder panel, measured after the folders load.
    var pendingIndex = 0

    val viewModel: AlbumDirViewModel by viewModels()

    @JvmField val previewController = PreviewHost()
    val previewHolder: ExportSession by lazy {
        ExportSession(previewController)
    }
    val loadingDialog: LoadingDialog by lazy {
        LoadingDialog(this)
    }
    val progressDialog: ProgressDialog by lazy {
        ProgressDialog(this)
    }
    val pathList = ArrayList<String>()

    /**
     * Playback listener attached to previewController in onCreate; each callback moves onto
     * lifecycleScope, so its UI work runs on the main dispatcher and is dropped once the activity
     * is destroyed.
     */
    val videoDrawerListener = object : w_2 {
        override fun L(isGif: Boolean) {
            // Read before launching, so the check below compares against the clip that was loaded
            // when the callback fired, not one set up later.
            val loaded = previewController.label
            lifecycleScope.launch {
                // With isGif true the preview is repainted with the stub colour through
                // runOnThread; when false, both dialogs close, the preview closes and a
                // not-supported toast appears.
                if (isGif) {
                    val stubColor = Color.parseColor("#111827")
                    previewController.runOnThread(SetColorTask(previewController, stubColor))
                    // A picked clip (no preview open) goes on once it has loaded; a preview closed before
                    // its clip loaded does not carry a later pick on.
                    if (!previewShown && loaded == pendingMedia?.path) T()
                } else {
                    progressDialog.dismissSafely()
                    loadingDialog.dismiss()
                    hidePreview()
                    ToastUtil.showToast(R.string.view_not_supported)
                }
            }
        }

        // Copies the decoded frame size into pendingMedia, then either starts playback in the open
        // preview or, with no preview open, sends the item on to the crop page, down-scaling it
        // first when needed.
        override fun T() {
            lifecycleScope.launch {
                val decodedSize = previewController.frameSize
                pendingMedia?.apply {
                    width = decodedSize.width
                    height = decodedSize.height
                }
                if (previewShown) {
                    markSelected()
                } else {
                    loadingDialog.dismiss()
                    pendingMedia?.let {
                        val sourceSize = previewController.frameSize
                        // Example: 3840x2160 gives maxSide 3840 and is down-scaled; 2560x1440
                        // gives 2560 and opens the crop page directly.
                        val maxSide = max(sourceSize.width, sourceSize.height)
                        // Sources with a 4K long edge are downscaled to fit 1920x1920 first
                        val needsExport = maxSide >= 3840
                        if (needsExport) {
                            transcoding = true
                            val path = getOutputPath(it)
                            // The aspect ratio goes in as width over height in floats, e.g.
                            // 3840*1.0f/2160 ≈ 1.78; the 1.0f keeps integer division from
                            // truncating it to 1.
                            val target = RectUtil.fitRect(1920, 1920, sourceSize.width * 1.0f / sourceSize.height)
                            // The trim screen opens the down-scaled copy.
                            pendingMedia = it.copy(path = path, width = target.width(), height = target.height())
                            val exporter = GlExportEngine()
                            // Shared by the Cancel button listener and the exporter listener, so
                            // both see the same cancel flag.
                            val cancelled = Ref.BooleanRef()
                            progressDialog.binding.cancel.setOnClickListener(
                                AlbumCancelClickListener(this@AlbumActivity, cancelled, exporter)
                            )
                            progressDialog.setProgress(0)
                            progressDialog.show()
                            // Any earlier countdown is stopped first, so only one timer drives the
                            // dialog.
                            timer?.cancel()
                            timer = CountdownTickTimer(this@AlbumActivity).apply { start() }
                            // Built with the original item, not the down-scaled copy just stored
                            // in pendingMedia.
                            val onFinished = CancelTimerAndAddAction(this@AlbumActivity, it)
                            exporter.listener = ExportDrawerListener(exporter, this@AlbumActivity, onFinished, cancelled)
                            exporter.post(ExportStartTask(exporter, it.path, path, target.width(), target.height()))
                            // Ends this branch; with needsExport true, the check below would skip
                            // openCropPage anyway.
                            return@let
                        }
                        if (!needsExport) {
                            openCropPage(it)
                        }
                    }
                }
            }
        }

        override fun Z(timestamp: Long) {
        }

        // Hands totalMs and deltaMs to ProgressUpdateCoroutine on the activity's scope.
        override fun k(seekMs: Long, totalMs: Long, deltaMs: Long) {
            lifecycleScope.launch(block = ProgressUpdateCoroutine(totalMs, deltaMs, this@AlbumActivity))
        }

        // Shows the preview controls if the preview is still open; for sources whose long edge is
        // 3840 or more it waits 100 ms first, and previewShown is read after that wait, so a
        // preview closed meanwhile gets no animation.
        override fun w() {
            lifecycleScope.launch {
                val dim = previewController.frameSize
                val dimension = max(dim.width, dim.height)
                val isLongEdge = dimension >= 3840
                if (isLongEdge) {
                    delay(100)
                }
                if (previewShown) {
                    animateIn()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding is lateinit, so it is inflated before any view below is touched; reading it
        // earlier would throw.
        binding = ActivityAlbumBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A missing extra yields 0, which openCropPage maps to func 2.
        feature = intent.getIntExtra("feature", 0)
        viewModel.mode = feature
        lifecycleScope.launch { LaunchCollectorCoroutine(this@AlbumActivity).run() }
        setupImmersiveMode(binding.topBar)
        adEnabled = !BillingManager.hasCredits
        val callback = AlbumItemActionListener(this)
        val adapter = PhotoAdapter(callback)
        adapter.mode = feature
        binding.rvPhoto.adapter = adapter
        photoAdapter = adapter
        binding.rvPhoto.layoutManager = GridLayoutManager(this, 3).apply {
            spanSizeLookup = HeaderSpanSizeLookup(if (feature != 1) 1 else 3)
        }
        val dirClickHandler = ItemSelectedHandler(this)
        val directoryAdapter = DirAdapter(viewModel, dirClickHandler)
        directoryAdapter.mode = feature
        binding.rvDir.adapter = directoryAdapter
        dirAdapter = directoryAdapter
        binding.rvDir.layoutManager = LinearLayoutManager(this)
        binding.ivDir.setOnClickListener(ToolbarClickListener2(this, 1))
        binding.tvDir.setOnClickListener(VipEntryClickListener(this, 1))
        binding.ivBack.setOnClickListener(MainActionClickListener(this, 1))
        binding.ivClosePreview.setOnClickListener(ActionClickListener(this, 2))
        binding.ivPlay.setOnClickListener(PageActionClickListener(this, 4))
        // The access prompt shows when storage permission is missing; onResume hides it again once
        // permission is held, so a grant made while the page was away takes effect on return.
        if (!hasPermissions(PermissionHelper.storagePermissions)) {
            binding.tvEnableAccess.visibility = View.VISIBLE
        }
        binding.tvEnableAccess.setOnClickListener(PageClickListener(this, 2))
        binding.sbTime.setSeekBarChangeListener(AlbumSeekListener(this))
        binding.rlPreview.setOnClickListener(AlbumNoOpClickListener.INSTANCE)
        binding.vDirMask.setOnTouchListener(AlbumTouchConsumer.INSTANCE)
        previewController.attachSurfaceView(binding.svPreview)
        previewController.playbackListener = videoDrawerListener
    }

    override fun onDestroy() {
        previewController.pause()
        previewController.release()
        encoder?.release()
        // A 4K down-scale still running is cancelled as its Cancel button does: the exporter stops
        // and releases itself, and the progress dialog closes with the page.
        if (transcoding) progressDialog.binding.cancel.performClick()
        timer?.cancel()
        timer = null
        // cancel(true) lets tasks that are already running be interrupted; the map is cleared
        // afterwards so no handles remain.
        photoAdapter.let { adapter ->
            val iterator = adapter.loadTasks.values.iterator()
            while (iterator.hasNext()) {
                iterator.next().cancel(true)
            }
            adapter.loadTasks.clear()
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        if (hasPermissions(PermissionHelper.storagePermissions)) {
            binding.tvEnableAccess.visibility = View.INVISIBLE
        }
        // Media is reloaded on every resume, so items added or permission granted while the page
        // was in the background appear on return.
        lifecycleScope.launch { LoadMediaCoroutine(this@AlbumActivity).run() }
    }

    /**
     * Back first closes an open preview; only a second press leaves the page.
     */
    override fun onBackPressed() {
        if (previewShown) {
            hidePreview()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * During a 4K down-scale the play state is kept; otherwise playback pauses and the play button
     * is deselected when the page leaves the screen.
     */
    override fun onStop() {
        super.onStop()
        if (transcoding) {
            return
        }
        clearSelection()
    }

    /**
     * Only switches the icon, animates the list height and hides the mask and shadow;
     * panelExpanded is flipped by togglePanel, not here.
     */
    fun collapsePanel() {
        binding.ivDir.setImageResource(R.drawable.nav_btn_black_icon_unfold)
        val lp = binding.rvDir.layoutParams
        ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener(LayoutHeightListener(lp, this@AlbumActivity))
            duration = 300
            start()
        }
        binding.vDirMask.visibility = View.INVISIBLE
        binding.vDirShadow.visibility = View.INVISIBLE
    }

    /**
     * Builds the cache path for a source: the name between the last '/' and the last '.' gets an
     * .mp4 suffix in importCacheDir, e.g. /DCIM/clip.mov becomes clip.mp4 there; a name with no
     * dot is kept whole, and a path with no '/' or ending in '/' is used unchanged.
     */
    fun getOutputPath(media: MediaItem): String {
        var baseName: String? = media.path
        if (!baseName.isNullOrEmpty()) {
            val slash = baseName.lastIndexOf('/')
            if (slash > -1 && slash < baseName.length - 1) {
                val dot = baseName.lastIndexOf('.')
                val end = if (dot == -1) baseName.length else dot
                baseName = baseName.substring(slash + 1, end)
            }
        }
        val suffix = ".mp4"
        return File(FilePaths.importCacheDir, baseName + suffix).path
    }

    /**
     * Flips panelExpanded right after starting either animation, so the flag already holds the new
     * state while the 300 ms animation runs.
     */
    fun togglePanel() {
        if (panelExpanded) {
            collapsePanel()
        } else {
            val originalLp = binding.rvDir.layoutParams
            binding.ivDir.setImageResource(R.drawable.nav_btn_black_icon_pack_up)
            ValueAnimator.ofFloat(0f, 1f).apply {
                addUpdateListener(ExpandHeightListener(originalLp, this@AlbumActivity))
                duration = 300
                start()
            }
            binding.vDirMask.visibility = View.VISIBLE
            binding.vDirShadow.visibility = View.VISIBLE
        }
        panelExpanded = !panelExpanded
    }

    /**
     * The selected play button doubles as the playing flag, so a second call does not restart
     * playback.
     */
    fun markSelected() {
        if (binding.ivPlay.isSelected) return
        binding.ivPlay.isSelected = true
        previewController.startPlayback()
    }

    /**
     * Guarded by controlsHidden, so repeated callbacks start only one scale-in animation;
     * hidePreview resets the flag.
     */
    fun animateIn() {
        if (controlsHidden) return
        controlsHidden = true
        val anim = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 300
            addUpdateListener(ScaleAnimatorListener(this@AlbumActivity))
        }
        anim.start()
    }

    /**
     * Re-encodes the item through a new GifEncoder into the cache path from getOutputPath while a
     * loading dialog shows; pathCallback goes to GifExportCallback and either loads the item's
     * original path into the preview (showPreview true) or opens the crop page.
     */
    fun startExport(mediaItem: MediaItem, showPreview: Boolean) {
        val pathCallback: (String) -> Unit = {
            if (showPreview) {
                val path = mediaItem.path
                binding.rlPlay.visibility = View.INVISIBLE
                binding.ivPlay.isSelected = false
                previewController.setDataSource(path)
                binding.tvFrameDebug.visibility = View.INVISIBLE
            } else {
                openCropPage(mediaItem)
            }
        }
        val path = getOutputPath(mediaItem)
        loadingDialog.show()
        // Only one encoder is kept: the previous one is released before the new one replaces it.
        encoder?.release()
        val task = GifEncoder()
        encoder = task
        task.callback = GifExportCallback(this, task, mediaItem, path, pathCallback)
        val sw = mediaItem.width
        val sh = mediaItem.height
        task.post(DecodeTask(task, mediaItem.path, path, sw, sh))
    }

    /**
     * Does nothing when the file is missing, so no page opens and no event is logged.
     */
    fun openCropPage(media: MediaItem) {
        if (File(media.path).exists()) {
            previewController.pause()
            // Feature 1 maps to func 0 and feature 2 to func 1; anything else, including the
            // default 0, maps to func 2, and the analytics function name below follows the same
            // value.
            val funcId = feature
            // Maps the album feature to the crop page's function id
            val playFunc = when (funcId) {
                1 -> 0
                2 -> 1
                else -> 2
            }
            Analytics.logEvent("选片段页_进入", "1.0.0")
            val intent = Intent(this, CropVideoActivity::class.java)
            intent.action = "android.intent.action.VIEW"
            intent.putExtra("func", playFunc)
            // The whole item goes in as the extra, so on the direct path it carries the decoded
            // width and height written in T().
            intent.putExtra("media", media)
            when (playFunc) {
                0 -> Analytics.setFunction("AI消除")
                1 -> Analytics.setFunction("去背景")
                2 -> Analytics.setFunction("快速消除")
            }
            startActivity(intent)
        }
    }

    /**
     * No-op when the preview is already closed; otherwise it pauses, runs the scale-out animation
     * only if animateIn had run, clears previewShown and repaints the surface through runOnThread.
     */
    fun hidePreview() {
        if (!previewShown) return
        previewController.pause()
        if (controlsHidden) {
            controlsHidden = false
            val anim = ValueAnimator.ofFloat(1f, 0f).apply {
                duration = 300
                addUpdateListener(AnimatorUpdateHandler(this@AlbumActivity, 1))
            }
            anim.start()
        }
        previewShown = false
        previewController.runOnThread(SetColorTask(previewController, Color.parseColor("#111827")))
        binding.vPreviewMask.visibility = View.INVISIBLE
    }

    /**
     * Mirror of markSelected: pausing happens only if the play button was selected.
     */
    fun clearSelection() {
        if (!binding.ivPlay.isSelected) return
        binding.ivPlay.isSelected = false
        previewController.pause()
    }

    companion object {
        const val COMPANION_ID = 0
    }
}
