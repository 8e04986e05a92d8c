/*
 * Mirror of ExpandHeightListener: it shrinks the folder list from pendingIndex down to 0 as the
 * animated value goes from 0 to 1.
 */
package album

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import com.prilaren.videoretouch.page.album.AlbumActivity

class LayoutHeightListener(
    val layoutParams: ViewGroup.LayoutParams,
    val activity: AlbumActivity
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        layoutParams.height = ((1 - value) * activity.pendingIndex).toInt()
        // With pendingIndex 600 and a value of 0.5, the height is 300. Once the height reaches 0,
        // the list is set to GONE instead of being resized.
        if (layoutParams.height != 0) {
            activity.binding.rvDir.layoutParams = layoutParams
        } else {
            activity.binding.rvDir.visibility = View.GONE
        }
    }
}
