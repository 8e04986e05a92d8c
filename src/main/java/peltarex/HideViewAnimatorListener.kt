/*
 * Hides the activity's progress view when an animation ends, using INVISIBLE so its layout space
 * stays; the start, cancel and repeat callbacks do nothing.
 */
package peltarex

import android.animation.Animator
import android.view.View
import com.prilaren.videoretouch.page.peltarex.PeltaRexActivity

class HideViewAnimatorListener(private val activity: PeltaRexActivity) : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {
    }

    override fun onAnimationEnd(animator: Animator) {
        activity.binding.progressView.visibility = View.INVISIBLE
    }

    override fun onAnimationCancel(animator: Animator) {
    }

    override fun onAnimationRepeat(animator: Animator) {
    }
}
