/*
 * A screen for choosing between two erase modes, each with a preview video drawn by its own
 * PreviewHost onto a texture view. onCreate reads the starting mode from the intent into the view
 * model, sets the click listeners and launches LoadPreviewCoroutine. It also attaches both hosts
 * with a shared playback listener and preloads the two video files through FileCache. selectMode
 * marks the chosen card and shows its three point texts, and while shouldAnimate is set it swaps
 * banners and pauses one renderer while resuming the other. onStart sets the data sources unless
 * videosLoaded is set, and onStop flushes both renderers and clears that flag.
 */
package com.prilaren.videoretouch.page.choose

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.view.children
import androidx.fragment.app.w_2
import androidx.lifecycle.lifecycleScope
import choose.ChooseViewModel
import choose.LoadPreviewCoroutine
import choose.PreloadCallback
import com.hugelettuce.video.retouch.R
import app.data.FileCache
import databinding.ChooseBinding
import app.dialog.PageActionClickListener2 as ContinueClickListener
import app.dialog.MultiActionClickListener as FastClickListener
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import listener.AiClickListener
import listener.BackClickListener
import app.media.export.PreviewHost
import ui.BaseActivity

class ChooseActivity : BaseActivity() {

    companion object {
        const val DEFAULT_MODE = 0

        /**
         * Both cards and their direct children are deselected first, so only the chosen card ends
         * up selected. Mode 0 picks the first card, and every other value picks the second.
         */
        fun selectMode(activity: ChooseActivity, mode: Int) = with(activity) {
            val views = listOf(
                binding.flRenraRel,
                binding.flPeltaRex
            )
            views.forEach {
                it.isSelected = false
                it.children.forEach { it.isSelected = false }
            }
            val view = when (mode) {
                0 -> binding.flRenraRel
                else -> binding.flPeltaRex
            }
            view.isSelected = true
            view.children.forEach { it.isSelected = true }

            // Each points list holds exactly three string ids, which fill indices 0 to 2 below.
            val pointIds = when (mode) {
                0 -> renraRelPointIds
                else -> peltaRexPointIds
            }
            binding.tvPoint1.setText(pointIds[0], TextView.BufferType.SPANNABLE)
            binding.tvPoint2.setText(pointIds[1], TextView.BufferType.SPANNABLE)
            binding.tvPoint3.setText(pointIds[2], TextView.BufferType.SPANNABLE)

            // Banner and render switching covers only modes 0 and 1. Any other mode still selects
            // the second card and its texts, but leaves the banners and renderers as they are.
            if (shouldAnimate)
                when (mode) {
                    0 -> {
                        binding.flRenraRelBanner.setVisibility(View.VISIBLE)
                        binding.flPeltaRexBanner.setVisibility(View.INVISIBLE)
                        peltaRexDrawer.pauseRender()
                        renraRelDrawer.resumeRender()
                    }
                    1 -> {
                        binding.flRenraRelBanner.setVisibility(View.INVISIBLE)
                        binding.flPeltaRexBanner.setVisibility(View.VISIBLE)
                        renraRelDrawer.pauseRender()
                        peltaRexDrawer.resumeRender()
                    }
                }
        }
    }

    val viewModel: ChooseViewModel by viewModels()

    val renraRelDrawer = PreviewHost()
    val peltaRexDrawer = PreviewHost()

    /**
     * onStart sets the data sources only while this is false. onStop resets it to false.
     */
    var videosLoaded = false
    var shouldAnimate = false

    lateinit var binding: ChooseBinding

    /**
     * The order matters here: index 0 feeds renraRelDrawer and index 1 feeds peltaRexDrawer, in
     * both the preload and loadPreviewVideos.
     */
    private val videoPaths = listOf(
        "res/main/home_banner_fast_eraser_1_2.mp4",
        "res/main/home_banner_ai_eraser_1_2.mp4"
    )

    private val renraRelPointIds = listOf(
        R.string.activity_choose_fast_erase_point1,
        R.string.activity_choose_fast_erase_point2,
        R.string.activity_choose_fast_erase_point3
    )
    private val peltaRexPointIds = listOf(
        R.string.activity_choose_ai_erase_point1,
        R.string.activity_choose_ai_erase_point2,
        R.string.activity_choose_ai_erase_point3
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ChooseBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // This throws if the activity starts without extras. A missing "func" key yields 0, which
        // is the first mode.
        viewModel.selectedMode.update { intent!!.extras!!.getInt("func") }
        setupImmersiveMode(binding.ivBack)
        binding.ivBack.setOnClickListener(BackClickListener(this, 4))
        binding.flRenraRel.setOnClickListener(FastClickListener(this, 3))
        binding.flPeltaRex.setOnClickListener(AiClickListener(this, 4))
        binding.tvContinue.setOnClickListener(ContinueClickListener(this, 2))

        lifecycleScope.launch(block = LoadPreviewCoroutine(this))

        renraRelDrawer.let {
            it.attachTextureView(binding.svRenraRel)
            it.playbackListener = videoListener
        }
        peltaRexDrawer.let {
            it.attachTextureView(binding.svPeltaRex)
            it.playbackListener = videoListener
        }
        // The whole path list is preloaded at once, and PreloadCallback receives this activity.
        FileCache.preloadAll(videoPaths.toTypedArray(), PreloadCallback(this))
    }

    fun loadPreviewVideos() {
        val cache = FileCache
        // Each host is given the cache's resolved path for its video, not the raw path.
        renraRelDrawer.setDataSource(cache.resolvePath(videoPaths[0]))
        peltaRexDrawer.setDataSource(cache.resolvePath(videoPaths[1]))
    }

    override fun onStart() {
        super.onStart()
        if (!videosLoaded) {
            loadPreviewVideos()
        }
    }

    override fun onStop() {
        super.onStop()
        // Both renderers are flushed and the flag is cleared, so the next onStart sets the data
        // sources again.
        renraRelDrawer.flushRender()
        peltaRexDrawer.flushRender()
        videosLoaded = false
    }

    /**
     * A single listener is shared by both hosts. Which mask it hides depends on the selected mode,
     * not on which host fired: mode 0 hides ivMask and any other mode hides ivMaskAi.
     */
    val videoListener = object : w_2 {
        override fun w() {
            lifecycleScope.launch {
                // The mask is hidden 150 ms after the callback, inside lifecycleScope, so it is
                // tied to this activity's lifecycle.
                delay(150)
                when (viewModel.selectedMode.value) {
                    0 -> binding.ivMask.setVisibility(View.INVISIBLE)
                    else -> binding.ivMaskAi.setVisibility(View.INVISIBLE)
                }
            }
        }
    }
}
