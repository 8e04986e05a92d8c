/*
 * Shows a percentage progress dialog that the back key cannot close. Its texts are set through
 * chainable setters that resolve string resources through App.contextHolder.
 */
package app.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import androidx.annotation.StringRes
import app.databinding.DialogProgressLoadingBinding
import com.hugelettuce.video.retouch.R
import com.prilaren.videoretouch.App

class ProgressDialog(context: Context): SafeDialog(context) {
    val binding by unsafeLazy {
        DialogProgressLoadingBinding.bind(layoutInflater.inflate(R.layout.dialog_progress_loading, null, false))
    }

    /**
     * Starts at -1 so the first setProgress call, even with 0, updates the views; repeated values
     * afterwards return early.
     */
    private var progress = -1

    @SuppressLint("SetTextI18n")
    fun setProgress(progress: Int) {
        if (this.progress == progress) return
        this.progress = progress
        binding.viewProgress.setProgress(progress)
        binding.tvProgress.text = "$progress%"
    }

    /**
     * Writes to tvExplain, while setExplainText below writes to tvTitle.
     */
    fun setCancelText(@StringRes textRes: Int) = also {
        binding.tvExplain.text = App.contextHolder.get().getString(textRes)
    }

    fun setExplainText(@StringRes textRes: Int) = also {
        binding.tvTitle.text = App.contextHolder.get().getString(textRes)
    }

    fun setHintText(@StringRes textRes: Int) = also {
        binding.tvHint.text = App.contextHolder.get().getString(textRes)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
    }

    @Override
    override fun onBackPressed() {

    }
}
