/*
 * Shows or hides the loading dialog's spinner view and its rotation to match a Boolean.
 */
package app.vip

import android.view.View
import app.dialog.LoadingDialog

class AnimatedVisibilityCallback(private val holder: LoadingDialog) :
    Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        // A repeated value is ignored, so the rotation is not restarted. INVISIBLE keeps the
        // view's layout space.
        if (holder.isSpinning != value) {
            holder.isSpinning = value
            holder.binding.root.visibility = if (value) View.VISIBLE else View.INVISIBLE
            holder.binding.root.invalidate()
            if (value)
                holder.binding.ivLoading.startAnimation(holder.rotateAnimation)
            else
                holder.binding.ivLoading.clearAnimation()
        }
    }
}
