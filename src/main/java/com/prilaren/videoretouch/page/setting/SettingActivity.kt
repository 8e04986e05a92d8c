/*
 * Builds the settings screen: it inflates the binding, starts a credits collector in the
 * activity's lifecycle scope, attaches a listener to each row and fills the version label. The
 * account area depends on PeltaRexState.peltaRexEnabled. When that flag is set, the account views
 * are hidden and clTop is removed. Otherwise refreshAccount fills them from strings stored in
 * GoogleAccountStore.mmkv, and it runs again in onResume alongside ProCardManager.refreshCredits.
 * All view access goes through r, so onCreate must assign it before either refresh method runs.
 */
package com.prilaren.videoretouch.page.setting

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.bumptech.glide.Glide
import com.hugelettuce.video.retouch.R
import databinding.SettingBinding
import app.dialog.ToolbarClickListener2 as AccountClickListener
import app.dialog.VipEntryClickListener as CreditClickListener
import app.dialog.MainActionClickListener2 as PrivacyClickListener
import app.dialog.MainActionClickListener as PrivacyOptionsClickListener
import app.dialog.ActionClickListener as SignInClickListener
import app.dialog.AgreementClickListener as TermsClickListener
import app.media.DirectoryNames
import peltarex.NavClickListener
import app.history.ClickDispatcher as RateClickListener
import app.setting.CreditsCollectorCoroutine
import app.background.collect.NavigationClickListener as FeedbackClickListener
import app.background.collect.ActionClickListener as ShareClickListener
import app.data.PeltaRexState
import app.data.ConsentManager
import app.data.GoogleAccountStore
import app.data.ProCardManager
import app.page.actions.ClickHandler as TutorialClickListener
import ui.BaseActivity
import app.permission.SignInHelper
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import androidx.lifecycle.lifecycleScope

class SettingActivity : BaseActivity() {
    /**
     * Set in onCreate. refreshAccount and refreshPrivacyOptions read it, so calling either one
     * before onCreate throws an uninitialized-property exception.
     */
    lateinit var r: SettingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        r = SettingBinding.inflate(layoutInflater)
        setContentView(r.root)
        setupImmersiveMode(r.ivBack)

        // lifecycleScope cancels this coroutine when the activity is destroyed. The cast gives the
        // collector object the suspend block type that launch expects.
        lifecycleScope.launch(block = CreditsCollectorCoroutine(this, null) as suspend CoroutineScope.() -> Unit)

        r.ivBack.setOnClickListener(NavClickListener(this, 4))

        //设置新手引导点击逻辑
        r.llTutorial.setOnClickListener(TutorialClickListener(this, 6))

        //评价App
        r.llRate.setOnClickListener(RateClickListener(this, 1))

        //分享App
        r.llShare.setOnClickListener(ShareClickListener(this, 2))

        //反馈
        r.llFeedback.setOnClickListener(FeedbackClickListener(this, 2))

        // App版本号
        r.tvAppVersion.text =
            getString(R.string.activity_setting_app_version, DirectoryNames.getAppVersion())

        refreshPrivacyOptions()

        // INVISIBLE keeps the layout space of the account views, while clTop is removed with GONE.
        // refreshAccount returns early in this mode, so onResume never makes these views visible
        // again.
        if (PeltaRexState.peltaRexEnabled) {
            r.rlAccount.visibility = View.INVISIBLE
            r.tvAccountName.visibility = View.INVISIBLE
            r.tvSignIn.visibility = View.INVISIBLE
            r.tvCredit.visibility = View.INVISIBLE
            r.ivAdd.visibility = View.INVISIBLE
            r.vCredit.visibility = View.INVISIBLE
            r.clTop.visibility = View.GONE
        } else {
            r.clTop.visibility = View.VISIBLE
            refreshAccount()
        }

        // 隐私政策
        r.llPrivacy.setOnClickListener(PrivacyClickListener(this, 3))

        // 服务条款
        r.llTerms.setOnClickListener(TermsClickListener(this, 3))

        r.rlAccount.setOnClickListener(AccountClickListener(this, 3))

        r.vCredit.setOnClickListener(CreditClickListener(this, 4))

        // 隐私选项
        r.llPrivacyOptions.setOnClickListener(PrivacyOptionsClickListener(this, 4))

        r.tvSignIn.setOnClickListener(SignInClickListener(this, 4))
    }

    fun refreshAccount() {
        if (PeltaRexState.peltaRexEnabled) {
            return
        }
        // Signed in means a non-empty gp_account value, so a missing or null value counts as
        // signed out.
        val account = GoogleAccountStore.mmkv.getString("gp_account", "")
        val signedIn = !TextUtils.isEmpty(account ?: "")
        val iconUrl = GoogleAccountStore.mmkv.getString("gp_account_icon", "") ?: ""
        r.tvSignIn.visibility = if (signedIn) View.INVISIBLE else View.VISIBLE
        r.tvAccountName.visibility = if (signedIn) View.VISIBLE else View.INVISIBLE
        if (signedIn) {
            r.tvAccountName.text = GoogleAccountStore.mmkv.getString("gp_account_name", "") ?: ""
        }
        // The else branch resets the default photo, so an avatar loaded earlier does not stay
        // after the account or icon is cleared. For example, a signed-in account with an empty
        // icon URL shows the default photo.
        if (signedIn && iconUrl.isNotEmpty()) {
            Glide.with(this).load(iconUrl).circleCrop().into(r.ivAccount)
        } else {
            r.ivAccount.setImageResource(R.drawable.setting_sign_default_profile_photo)
        }
    }

    fun refreshPrivacyOptions() {
        // The entry is only shown to non-pro users whose consent status is 3
        val showOptions = !ProCardManager.hasCredits &&
            ConsentManager.getInstance().consentInfo?.consentStatus == 3
        // A null consentInfo makes the comparison false, so the row stays GONE until consent info
        // exists. In this class, this check runs only from onCreate.
        r.llPrivacyOptions.visibility = if (showOptions) View.VISIBLE else View.GONE
    }

    override fun onResume() {
        super.onResume()
        // Re-reads the stored account each time the screen comes to the front, so values written
        // while another screen was shown appear here.
        refreshAccount()
        ProCardManager.refreshCredits()
    }

    override fun onPause() {
        super.onPause()
    }

    // Shows the Google sign-in dialog unless an account is already stored.
    fun requestGoogleLogin() {
        SignInHelper.instance.requireSignIn(this)
    }

    // The sign-in button's action: the same sign-in as the account row.
    fun initSdk() {
        requestGoogleLogin()
    }

    companion object {
        const val DEFAULT_FLAG = 0
        const val COMPANION_ID = 0
    }
}
