/*
 * Runs a photo-erase screen: it reads an album item from the launching intent, stores it in the
 * view model and binds the layout's editor, canvas and buttons to that model. The preview
 * presenter gets a listener that tags it with the media path and requests a frame once it is
 * ready, while a coroutine feeds it the model's render state. onDestroy marks the model released,
 * then frees the images, the tutorial player, the GL thread, the filter, every cached native model
 * handle and both bitmaps.
 */
package com.prilaren.videoretouch.page.vellerex

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import androidx.activity.g_2
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.hugelettuce.video.retouch.R
import databinding.PicEraseBinding
import app.dialog.LoadingDialog
import app.dialog.TutorialDialog
import app.billing.CleanupRunnable
import app.media.BitmapDecoder
import kotlinx.coroutines.launch
import app.album.AlbumMedia as MediaItem
import modelcache.ModelCache
import nativelib.NativeLibrary
import app.vellerex.VelleRexViewModel
import preview.PicErasePreviewView
import app.data.ProCardManager
import app.media.export.PreviewView
import ui.BaseActivity
import app.dialog.ActionClickListener
import app.dialog.MainActionClickListener
import app.dialog.MultiActionClickListener
import app.dialog.PageActionClickListener
import app.dialog.PageClickListener

class VelleRexActivity : BaseActivity() {

    lateinit var binding: PicEraseBinding
    /**
     * These stay null until assigned, which is why the non-null accessors below throw if read
     * first; onDestroy recycles each one only when it is set.
     */
    @JvmField var originalBitmap: Bitmap? = null
    var resultBitmap: Bitmap? = null

    // The photo the detections belong to, and the erase result shown over it.
    var originBitmap: Bitmap
        get() = originalBitmap!!
        set(value) { originalBitmap = value }
    var previewBitmap: Bitmap
        get() = resultBitmap!!
        set(value) { resultBitmap = value }

    val viewModel: VelleRexViewModel by viewModels()
    val editor by lazy { LoadingDialog(this) }
    /**
     * Built on first access, either from the tutorial button or from the releasePlayer call in
     * onDestroy.
     */
    val tutorialDialog by lazy {
        TutorialDialog(
            this,
            listOf("res/tutorial/dialog/tutorial_photo_eraser.mp4"),
            listOf(R.drawable.tutorial_photo_eraser),
            listOf(R.string.dialog_tutorial_pic_erase_text)
        )
    }
    val previewPresenter = PicErasePreviewView()

    val actionListener = object : PreviewView.Listener {
        // The path passed here is the same value onCreate stores as viewModel.sessionId, so the
        // presenter and the model share one id.
        override fun onReady() {
            previewPresenter.updateSessionId(viewModel.media.path)
            previewPresenter.requestRender()
        }

        override fun onReleased() = Unit

        override fun onSizeChanged() = Unit
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // API 33 and later use the typed overload; older versions fall back to the deprecated one.
        val media = if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra(EXTRA_MEDIA, MediaItem::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<MediaItem>(EXTRA_MEDIA)
        }
        // A null item or an empty path closes the screen before the binding is inflated, so
        // nothing else in onCreate runs.
        if (media == null || media.path.isEmpty()) {
            finish()
            return
        }
        // These fields are set before any collection coroutine starts, so collectors read this
        // media from their first step.
        viewModel.media = media
        viewModel.sessionId = media.path
        viewModel.released = false

        binding = PicEraseBinding.inflate(layoutInflater)
        setContentView(binding.root)
        this.setupImmersiveMode(binding.rlTopBar)
        lifecycleScope.launch {
            viewModel.collectPageState(this@VelleRexActivity)
        }
        binding.editLayout.bind(viewModel)

        binding.canvasView.bind(viewModel)
        window.navigationBarColor = Color.parseColor("#111827")
        // This second bind gives the canvas its touch mask and its container.
        binding.canvasView.bind(binding.vCanvasTouchMask, binding.rlContainer)
        binding.ivBack.setOnClickListener {
            this.finish()
        }
        // Each listener receives this activity and an integer code.
        binding.ivExport.setOnClickListener(MainActionClickListener(this, 3))
        binding.ivUndo.setOnClickListener(PageActionClickListener(this, 5))
        binding.ivRedo.setOnClickListener(ActionClickListener(this, 3))
        binding.tvRemove.setOnClickListener(PageClickListener(this, 3))
        // Shows the original image while the compare button is held down
        binding.ivCompare.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    viewModel.setCompareMode(true)
                    // Consuming ACTION_DOWN makes the view receive the matching UP or CANCEL, and
                    // handling CANCEL as well keeps compare mode from staying on after an
                    // interrupted gesture.
                    return@setOnTouchListener true
                }
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    viewModel.setCompareMode(false)
                    return@setOnTouchListener true
                }
                else -> return@setOnTouchListener false
            }
        }
        binding.ivClearMask.setOnClickListener(MultiActionClickListener(this, 5))
        binding.ivTutorial.setOnClickListener {
            tutorialDialog.show()
        }
        previewPresenter.listener = actionListener
        previewPresenter.post(g_2(previewPresenter, 3))

        // This runs in lifecycleScope, so it is cancelled when the activity is destroyed.
        lifecycleScope.launch {
            viewModel.observeRenderState(previewPresenter)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // The released flag is set before any resource is freed.
        viewModel.released = true
        viewModel.recycleImages(viewModel.images)
        tutorialDialog.releasePlayer()
        previewPresenter.filter?.release()
        previewPresenter.listener = null
        previewPresenter.glThread.quit()
        previewPresenter.post(CleanupRunnable(previewPresenter, 2))
        // Free the native handles of all cached models
        if (NativeLibrary.loaded) {
            // The cache lock is held for the whole loop and for clear(), and each model's own lock
            // guards its handle; -1 marks a handle as already released, so it is never freed
            // twice.
            synchronized(ModelCache.lock) {
                for (model in ModelCache.models.values) {
                    synchronized(model.lock) {
                        val handle = model.handle
                        if (handle != -1L) {
                            model.releaseHandle(handle)
                            model.handle = -1L
                        }
                    }
                }
                ModelCache.models.clear()
            }
        }
        originalBitmap?.let(BitmapDecoder::recycleBitmap)
        resultBitmap?.let(BitmapDecoder::recycleBitmap)
    }

    override fun onResume() {
        super.onResume()
        // Credits are refreshed on every resume, including the first one after onCreate.
        ProCardManager.refreshCredits()
    }

    companion object {
        /**
         * This is the intent key that onCreate reads the album item from.
         */
        const val EXTRA_MEDIA: String = "media"
    }
}
