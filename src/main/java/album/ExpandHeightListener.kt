/*
 * Grows the folder list's height from 0 towards activity.pendingIndex, reaching it when the
 * animated value is 1.
 */
package album

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import com.prilaren.videoretouch.page.album.AlbumActivity

class ExpandHeightListener(
    val layoutParams: ViewGroup.LayoutParams,
    val activity: AlbumActivity
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        layoutParams.height = (value * activity.pendingIndex).toInt()
        // A frame of height 0 changes nothing, so the list is made visible only once it has some
        // height to show.
        if (layoutParams.height != 0) {
            activity.binding.rvDir.visibility = View.VISIBLE
            activity.binding.rvDir.layoutParams = layoutParams
        }
    }
}
