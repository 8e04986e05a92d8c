package app.dialog

import android.content.Context
import android.os.Bundle
import databinding.LoginGoogleBinding

class LoginGoogleDialog(context: Context) : SafeDialog(context) {
    
    private val binding by lazy { LoginGoogleBinding.inflate(layoutInflater) }

    var onConfirm: () -> Unit = {}

    /**
     * Login fires onConfirm before dismissing; cancel only dismisses.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        binding.llLogin.setOnClickListener {
            onConfirm()
            dismiss()
        }
        binding.ivCancel.setOnClickListener {
            dismiss()
        }
        // Privacy and terms links are read from online config at click time, not when the dialog
        // is built.
        binding.tvPrivacy.setOnClickListener {
            AppActions.openWeb(context, onlineConfigModule.privacyUrl)
        }
        binding.tvTerms.setOnClickListener {
            AppActions.openWeb(context, onlineConfigModule.termUrl)
        }
    }
}
