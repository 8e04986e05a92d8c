/*
 * Full-screen loading dialog whose image spins while shown. show starts a rotate animation that is
 * loaded lazily and reused on every show. dismiss goes through dismissSafely and then clears that
 * animation. The back key runs backPressAction in place of the default handling.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.viewbinding.ViewBindings
import com.hugelettuce.video.retouch.R
import databinding.LoadingDialogBinding

/**
 * 全屏动态LOADING
 *  - dismiss时清除动画
 */
class LoadingDialog(context: Context) : SafeDialog(context) {

    /**
     * Starts as a no-op, and only onBackPressed calls it.
     */
    private var backPressAction: () -> Unit = {}
    val binding: LoadingDialogBinding by lazy {
        val view = layoutInflater.inflate(R.layout.dialog_full_loading, null, false)
        // Fails with the resource name of a view the layout lacks
        fun <T : View> requireView(id: Int): T = ViewBindings.findChildViewById<T>(view, id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        val ivLoading = requireView<ImageView>(R.id.iv_loading)
        requireView<RelativeLayout>(R.id.rl_dialog)
        LoadingDialogBinding(
            root = view as RelativeLayout,
            ivLoading = ivLoading
        )
    }
    /**
     * The linear interpolator keeps the rotation at a constant speed instead of easing at the ends
     * of each cycle.
     */
    val rotateAnimation: Animation by lazy {
        AnimationUtils.loadAnimation(this@LoadingDialog.context, R.anim.anim_rotate).apply {
            interpolator = LinearInterpolator()
        }
    }

    var isSpinning = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
    }

    override fun dismiss() {
        dismissSafely()
        // Clearing after dismissing leaves the image still while hidden, so the next show starts
        // the spin afresh.
        binding.ivLoading.clearAnimation()
    }

    override fun show() {
        // The first super.show runs onCreate, so the content view is set before the animation is
        // attached.
        super.show()
        binding.ivLoading.startAnimation(rotateAnimation)
    }

    override fun onBackPressed() {
        // Not calling super keeps the back key from cancelling the dialog.
        backPressAction()
    }
}
