/*
 * A seekbar view that lets the user drag a play-pole thumb across a thumbnail strip and turns the
 * thumb's x position into a playback time. A drag only starts when the touch lands close to the
 * pole's current translation. Each move then clamps x to the strip, scales it to the duration,
 * stores the time on the view model and launches a SeekJob on the view model's scope. The
 * viewModel and duration must be set before the first touch.
 */
package com.prilaren.videoretouch.page.background.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.ImageView
import androidx.lifecycle.viewModelScope
import app.background.collect.BackgroundRemoveViewModel
import app.background.collect.SeekJob
import com.hugelettuce.video.retouch.R
import com.hugelettuce.video.retouch.databinding.LayoutBackgroundRemoveSeekbarBinding
import com.prilaren.videoretouch.view.ThumbnailView
import kotlinx.coroutines.launch
import app.touch.TouchFrameLayout
import app.media.ScreenUtil
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class BackgroundRemoveSeekbar(context: Context, attrs: AttributeSet?) : TouchFrameLayout(context, attrs) {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    // 移动预览点计算的需要, 在调用的地方设置
    lateinit var viewModel: BackgroundRemoveViewModel
    var duration = 0L

    val playPole: ImageView
    @JvmField val thumbnailView: ThumbnailView
    val thumbWidth: Int

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_background_remove_seekbar, this, false)
        addView(view)

        // Throws if a required child view is missing from the layout
        val binding = LayoutBackgroundRemoveSeekbarBinding.bind(view)
        playPole = binding.ivPlayPole
        thumbnailView = binding.thumbnailView
        thumbWidth = ScreenUtil.dpToPx(8f)
    }

    /**
     * The touch counts only if it lands within one thumb width of the pole. For example, with a
     * thumbWidth of 24 px and the pole at translationX 100, |100 - (x - 12)| < 24 accepts x
     * between 88 and 136.
     */
    override fun onTouchDown(event: MotionEvent) = (if (abs(playPole.translationX - (event.x - thumbWidth / 2)) < thumbWidth) {
        viewModel.resetLoading()
        true
    } else false)

    override fun onTouchUp(event: MotionEvent) {
    }

    override fun onTouchMove(event: MotionEvent) {
        // 拖拽范围
        val value = event.x - thumbWidth / 2
        // This clamps x to the strip so the computed time stays between 0 and the duration.
        val touchX = max(0f, min(value, thumbnailView.width.toFloat()))

        // The time is found by linear scaling, so touchX 150 on a 300 px strip with a duration of
        // 10000 gives 5000.
        val time = (touchX / thumbnailView.width * duration).toLong()
        viewModel.setSeekPosition(time)

        viewModel.viewModelScope.launch(block = SeekJob(viewModel, time))
    }
}
