/*
 * Shows a processing state with a spinning loading icon, a time estimate and buttons to cancel or
 * check later. show starts the rotation and dismiss clears it, so the animation runs only while
 * the dialog is displayed. Each button dismisses before running its callback, and the setters
 * return the dialog for chaining.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import app.databinding.DialogProcessingBinding
import com.hugelettuce.video.retouch.R

class ProcessingDialog(context: Context): SafeDialog(context) {

    @JvmField var onCancel: () -> Unit = {}
    @JvmField var onCheckLater: () -> Unit = {}

    val binding by unsafeLazy {
        DialogProcessingBinding.bind(layoutInflater.inflate(R.layout.dialog_processing, null, false))
    }

    /**
     * Loaded once on first use; the linear interpolator keeps the rotation at a constant speed.
     */
    private val rotateAnimation by unsafeLazy {
        AnimationUtils.loadAnimation(context, R.anim.anim_rotate).apply {
            interpolator = LinearInterpolator()
        }
    }

    override fun dismiss() {
        dismissSafely()
        binding.ivLoading.clearAnimation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.tvCancel.setOnClickListener {
            dismiss()
            onCancel()
        }
        binding.tvCheckLater.setOnClickListener {
            dismiss()
            onCheckLater()
        }
    }

    override fun show() {
        super.show()
        binding.ivLoading.startAnimation(rotateAnimation)
    }

    /**
     * True shows the processing panel and hides the uploading one, and false does the reverse;
     * INVISIBLE keeps both panels' space in the layout.
     */
    fun setProcessingVisible(visible: Boolean) = also {
        binding.rlProcessing.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        binding.rlUploading.visibility = if (!visible) View.VISIBLE else View.INVISIBLE
    }

    fun setEstimate(estimate: Int) = also {
        binding.tvEstimate.text = context.getString(R.string.dialog_processing_estimate, estimate)
    }

    companion object {
        const val COMPANION_ID = 0
    }
}
