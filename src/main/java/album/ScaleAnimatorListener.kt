/*
 * Scales scaleView evenly on both axes with the animated value.
 */
package album

import android.animation.ValueAnimator
import android.view.View
import com.prilaren.videoretouch.page.album.AlbumActivity

class ScaleAnimatorListener(
    val activity: AlbumActivity
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        // A value of zero or less does not collapse the view. It leaves the scale as it was and
        // only makes the view visible.
        if (value > 0) {
            activity.binding.scaleView.let {
                it.scaleX = value
                it.scaleY = value
            }
        } else {
            activity.binding.scaleView.visibility = View.VISIBLE
        }
    }
}
