/*
 * Shows the video's thumbnail strip with a draggable pole. The constructor binds the layout, posts
 * an ApplyTask to the thumbnail view and routes touches on the pole's touch area to a
 * SeekbarTouchListener. bindViewModel then starts a collector in the host's lifecycleScope and
 * loads thumbnails from the view model's media path. barWidth, the drag fields and touchDisabled
 * are public fields for code outside the class, and isTouchingPole tests a touch position against
 * the pole frame.
 */
package com.prilaren.videoretouch.page.peltarex.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBindings
import peltarex.PeltaRexViewModel
import app.peltarex.collector.launchCollector
import app.peltarex.collector.SeekbarTouchListener
import app.peltarex.collector.ValueListener
import com.hugelettuce.video.retouch.R
import com.prilaren.videoretouch.view.ThumbnailView
import databinding.AiEraseVideoSeekbarBinding
import kotlinx.coroutines.launch
import task.ApplyTask
import kotlin.math.abs

/**
 * Suppresses the lint warning for setting a touch listener on a view without calling performClick.
 */
@SuppressLint("ClickableViewAccessibility")
class PeltaRexVideoSeekbarLayout : ConstraintLayout {
    val r: AiEraseVideoSeekbarBinding

    lateinit var viewModel: PeltaRexViewModel

    /**
     * barWidth starts at 1 rather than 0, so isTouchingPole does not scale every touch to zero
     * before a width is set.
     */
    @JvmField var barWidth = 1

    @JvmField var seekListener = SeekListener()

    @JvmField var dragging = false
    @JvmField var touchStartX = 0f
    @JvmField var touchStartY = 0f
    var touched = false

    // Set while detection or loading runs; the pole cannot be dragged then.
    @JvmField var touchDisabled = false

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_ai_erase_video_seekbar, this, false)
        addView(view)
        this.r = bind(view)

        // post runs the task later on the UI thread, after the constructor has returned, not
        // inside it.
        r.thumbnailView.post(ApplyTask(this, 4))
        r.vPoleTouchView.setOnTouchListener(SeekbarTouchListener(this))
    }

    fun bindViewModel(viewModel: PeltaRexViewModel) {
        this.viewModel = viewModel

        val lifecycleOwner = context as LifecycleOwner
        lifecycleOwner.lifecycleScope.launch { lifecycleOwner.launchCollector(this@PeltaRexVideoSeekbarLayout) }

        // This uses the view model stored just above, so the line must stay after the assignment.
        r.thumbnailView.loadThumbnails(this.viewModel.media.path, ValueListener.instance)
    }

    fun isTouchingPole(touchBarX: Float): Boolean {
        // touchBarX is multiplied by barWidth, so it is taken as a fraction of the bar, and the
        // result must lie strictly within 10 px of the pole frame's translationX. For example,
        // barWidth 500 and touchBarX 0.4 give 200: a translationX of 195 is a hit (gap 5), and one
        // of 215 is not (gap 15).
        return abs(barWidth * touchBarX - r.ivPoleFrame.translationX) < 10f
    }

    /**
     * Every callback is a no-op, so a subclass overrides only the ones it needs.
     */
    open class SeekListener {
        open fun onSeekStart() {}
        open fun onSeek(progress: Float) {}
        open fun onSeekFinished() {}
    }

    companion object {
        const val DEFAULT_INDEX = 0

        private fun bind(view: View): AiEraseVideoSeekbarBinding {
            // Each required child is looked up in turn; the first missing one is reported by name.
            fun missing(id: Int) =
                NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

            // cv_thumbnail is only checked for presence and is not kept in the binding.
            ViewBindings.findChildViewById<CardView>(view, R.id.cv_thumbnail)
                ?: throw missing(R.id.cv_thumbnail)
            val ivPlay = ViewBindings.findChildViewById<ImageView>(view, R.id.iv_play)
                ?: throw missing(R.id.iv_play)
            val ivPoleFrame = ViewBindings.findChildViewById<ImageView>(view, R.id.iv_pole_frame)
                ?: throw missing(R.id.iv_pole_frame)
            val thumbnailView = ViewBindings.findChildViewById<ThumbnailView>(view, R.id.thumbnail_view)
                ?: throw missing(R.id.thumbnail_view)
            val vPole = ViewBindings.findChildViewById<View>(view, R.id.v_pole)
                ?: throw missing(R.id.v_pole)
            val vPoleTouchView = ViewBindings.findChildViewById<View>(view, R.id.v_pole_touch_view)
                ?: throw missing(R.id.v_pole_touch_view)
            return AiEraseVideoSeekbarBinding(ivPlay, ivPoleFrame, thumbnailView, vPole, vPoleTouchView)
        }
    }
}
