/*
 * Routes value-animator ticks to one of two screens chosen by kind: kind 0 spins a
 * RateStarDialog2's rotate view, and any other kind scales an AlbumActivity's scale view, hiding
 * it once the value drops to zero or below.
 */
package app.dialog

import android.animation.ValueAnimator
import android.view.View
import com.prilaren.videoretouch.page.album.AlbumActivity

class AnimatorUpdateHandler(private val target: Any, private val kind: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (kind) {
            0 -> { // RateStarDialog2
                val b = target as RateStarDialog2
                // An animated value of 1.5 gives a rotation of 15 degrees.
                b.binding.rotateView.rotation = (animator.animatedValue as Float) * 10.0f
            }
            else -> { // AlbumActivity
                val b = target as AlbumActivity
                val scale = animator.animatedValue as Float
                if (scale > 0.0f) {
                    b.binding.scaleView.scaleX = scale
                    b.binding.scaleView.scaleY = scale
                } else {
                    b.binding.scaleView.visibility = View.INVISIBLE
                }
            }
        }
    }
}
