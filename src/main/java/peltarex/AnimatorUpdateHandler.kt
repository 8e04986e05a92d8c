/*
 * On each animation frame, moves the indicator across the progress view in proportion to the
 * animated value.
 */
package peltarex

import android.animation.ValueAnimator
import com.prilaren.videoretouch.page.peltarex.PeltaRexActivity

class AnimatorUpdateHandler(
    val animator: ValueAnimator,
    val activity: PeltaRexActivity
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        animator.duration = 1000L

        val value = (valueAnimator.animatedValue as Float)
        val binding = activity.binding
        // For example, a value of 0.25 on a progress view 400 px wide puts the indicator at 100
        // px.
        binding.indicatorView.translationX =
            binding.progressView.width * value
    }
}
