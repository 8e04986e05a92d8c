/*
 * Offers the user a choice to leave feedback now or later. The layout is inflated eagerly in the
 * constructor, and both buttons dismiss the dialog, with the second also starting FeedbackActivity
 * from the dialog's context.
 */
package app.dialog

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.viewbinding.LayoutDialogFeedbackBinding
import com.prilaren.feedback.FeedbackActivity
import com.hugelettuce.video.retouch.R

class FeedbackDialog(context: Context): SafeDialog(context){
    private val binding: LayoutDialogFeedbackBinding =
        LayoutDialogFeedbackBinding.bind(layoutInflater.inflate(R.layout.layout_dialog_feedback, null, false))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.tvLater.setOnClickListener { dismiss() }
        binding.tvGoFeedback.setOnClickListener {
            dismiss()
            context.startActivity(Intent(context, FeedbackActivity::class.java))
        }
    }
}
