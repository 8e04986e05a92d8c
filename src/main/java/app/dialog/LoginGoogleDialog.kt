/*
 * Shows a login prompt. Tapping the login row runs onConfirm and closes the dialog, and the cancel
 * icon only closes it. The privacy and terms links open pages through WebDetailActivity and leave
 * the dialog open.
 */
package app.dialog

import com.prilaren.videoretouch.page.setting.WebDetailActivity
import android.content.Context
import android.os.Bundle
import databinding.LoginGoogleBinding

class LoginGoogleDialog(context: Context) : SafeDialog(context) {
    
    private val binding by lazy { LoginGoogleBinding.inflate(layoutInflater) }

    /**
     * Defaults to an empty lambda, so the login click never needs a null check.
     */
    var onConfirm: () -> Unit = {}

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
        binding.tvPrivacy.setOnClickListener {
            WebDetailActivity.openPrivacyPolicy(context)
        }
        binding.tvTerms.setOnClickListener {
            WebDetailActivity.openTermsOfUse(context)
        }
    }
}
