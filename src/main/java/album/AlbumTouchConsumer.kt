package album

import android.view.MotionEvent
import android.view.View

/**
 * Swallows every touch, so the page under the folder panel's mask stays untouched.
 */
class AlbumTouchConsumer : View.OnTouchListener {
    /**
     * Returning true consumes the event, so nothing beneath receives it.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean = true

    companion object {
        @JvmField
        val INSTANCE = AlbumTouchConsumer()
    }
}
