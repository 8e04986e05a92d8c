/*
 * Tells the user that processing failed and offers cancel or retry. Each button dismisses first
 * and then runs its callback, which does nothing until the caller assigns onCancel or onRetry.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import app.databinding.DialogProcessFailBinding
import com.hugelettuce.video.retouch.R

class ProcessFailDialog(context: Context): SafeDialog(context) {

    val binding by unsafeLazy {
        DialogProcessFailBinding.bind(layoutInflater.inflate(R.layout.dialog_process_fail, null, false))
    }

    var onCancel: () -> Unit = {}
    var onRetry: () -> Unit = {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.tvCancel.setOnClickListener {
            dismiss()
            onCancel()
        }
        binding.tvRetry.setOnClickListener {
            dismiss()
            onRetry()
        }
    }
}
