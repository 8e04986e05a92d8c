package com.prilaren.videoretouch.page.background.ui

import android.content.Context
import android.util.AttributeSet
import android.util.Size
import android.view.Gravity
import android.view.SurfaceView
import android.widget.FrameLayout
import app.background.collect.BackgroundRemoveViewModel
import kotlin.math.min

/**
 * The background-removal canvas: the preview surface, centred and fitted to the video's aspect
 * ratio once both the layout size and the video size are known.
 */
class BackgroundRemoveCanvasLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val surfaceView = SurfaceView(context)
    private var viewModel: BackgroundRemoveViewModel? = null

    init {
        addView(surfaceView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
    }

    fun getSurfaceView(): SurfaceView = surfaceView

    fun setViewModel(viewModel: BackgroundRemoveViewModel) {
        this.viewModel = viewModel
        // A new model may carry the video size, so the surface is fitted again on the next layout.
        requestLayout()
    }

    /**
     * The video fitted into this layout (e.g. 1920x1080 in a 1080x1500 canvas gives 1080x607), or
     * null while the layout has no size or the video size is unknown.
     */
    fun getVideoSize(): Size? {
        val videoSize = viewModel?.videoSize ?: return null
        // A zero size on any side returns null, which also keeps the division below from dividing
        // by zero.
        if (width <= 0 || height <= 0 || videoSize.width <= 0 || videoSize.height <= 0) return null
        // The smaller ratio fits both sides: 1080/1920 is 0.5625 and 1500/1080 is about 1.39, so
        // 0.5625 gives 1080x607 after truncation.
        val scale = min(width.toFloat() / videoSize.width, height.toFloat() / videoSize.height)
        return Size((videoSize.width * scale).toInt(), (videoSize.height * scale).toInt())
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val fitted = getVideoSize() ?: return
        val params = surfaceView.layoutParams
        // Compares first, so an unchanged size posts nothing and layout does not loop.
        if (params.width != fitted.width || params.height != fitted.height) {
            // Posted, so the new layout params are set after this layout pass, not during it.
            post { surfaceView.layoutParams = LayoutParams(fitted.width, fitted.height, Gravity.CENTER) }
        }
    }
}
