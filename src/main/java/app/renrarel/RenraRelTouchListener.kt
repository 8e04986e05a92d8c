package app.renrarel

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import com.prilaren.videoretouch.page.renrarel.RenraRelActivity
import tasks.StopTask

/**
 * The compare button: while pressed the player draws the video without blur frames, on release
 * the current frames come back (with the renderer's flipped vertical origin, as the collector
 * sends them).
 */
class RenraRelTouchListener(private val activity: RenraRelActivity) : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Gives the button its pressed look while held.
                v.isSelected = true
                // An empty list clears all blur boxes while the button is pressed.
                activity.player.postRender(StopTask(activity.player, emptyList(), 1))
                activity.player.updateTexture(true)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                v.isSelected = false
                activity.player.postRender(StopTask(activity.player, activity.viewModel.frames.value.map {
                    // Copied so the view model's frames stay unchanged. y flips about the height:
                    // y 0.2, h 0.3 gives 1 - 0.2 - 0.3 = 0.5.
                    it.copy().apply { y = 1 - y - h }
                }, 1))
                activity.player.updateTexture(true)
            }
        }
        // Returning true keeps the UP and CANCEL events coming after DOWN.
        return true
    }
}
